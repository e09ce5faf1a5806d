/*
 * Shows a row of four size buttons inflated from size_choose_layout and reports which one was
 * tapped. A tap becomes one of the four BUTTON_ constants, which goes to the single
 * OnButtonClickListener set through setOnButtonClickListener. The view is its own click handler
 * for all four buttons, and taps made before a listener is set are dropped.
 */
package com.mellario.idphotomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mellario.idphotomaker.R;

public class SizeChooseView extends LinearLayout implements View.OnClickListener {
    /**
     * Values passed to OnButtonClickListener.onClick, one per button, numbered 1 to 4 in the order
     * the buttons are wired in setup.
     */
    public static final int BUTTON_COMMON_SIZE = 1;
    public static final int BUTTON_DOCUMENT_SIZE = 2;
    public static final int BUTTON_VISA_SIZE = 3;
    public static final int BUTTON_CUSTOM_SIZE = 4;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onClick(int buttonIndex);
    }

    private OnButtonClickListener onButtonClickListener;

    public SizeChooseView(Context context) {
        super(context);
        setup(context);
    }

    public SizeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public SizeChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true, the inflated children are added to this view and inflate returns
        // this view itself, so the lookups below search its own children.
        View root = layoutInflater.inflate(R.layout.size_choose_layout, this, true);
        root.findViewById(R.id.size_commonSize_btn).setOnClickListener(this);
        root.findViewById(R.id.size_documnet_btn).setOnClickListener(this);
        root.findViewById(R.id.size_visa_btn).setOnClickListener(this);
        root.findViewById(R.id.size_customizeSize_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // A click from any view other than the four wired buttons matches no case and is ignored.
        switch (view.getId()) {
            case R.id.size_commonSize_btn:
                noticeListener(BUTTON_COMMON_SIZE);
                break;
            case R.id.size_documnet_btn:
                noticeListener(BUTTON_DOCUMENT_SIZE);
                break;

            case R.id.size_visa_btn:
                noticeListener(BUTTON_VISA_SIZE);
                break;
            case R.id.size_customizeSize_btn:
                noticeListener(BUTTON_CUSTOM_SIZE);
                break;
        }
    }

    private void noticeListener(int buttonIndex) {
        if (onButtonClickListener != null) {
            onButtonClickListener.onClick(buttonIndex);
        }
    }
}
