/*
 * Stand-in for a dialog base class of a UI library: the subclass builds the view in
 * onCreateView, the window takes widthScale / heightScale of the screen, and setUiBeforShow
 * runs before the dialog shows.
 */
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    // fractions of the screen; 0 wraps the content
    private float widthScale;
    private float heightScale;

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.widthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T heightScale(float heightScale) {
        this.heightScale = heightScale;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(onCreateView());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show() {
        create();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = widthScale > 0 ? (int) (dm.widthPixels * widthScale) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = heightScale > 0 ? (int) (dm.heightPixels * heightScale) : ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(width, height);
        setUiBeforShow();
        super.show();
    }
}
