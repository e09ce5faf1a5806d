/*
 * Compound view that inflates a layout holding two text options and forwards a tap on either one
 * to a single listener. Every constructor runs setup, which makes this view the click handler of
 * both texts. onClick passes the tapped view on unchanged, so the listener tells the options apart
 * by view or id, and taps made before a listener is set are dropped.
 */
package com.mellario.idphotomaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.idphotomaker.R;

/**
 * 描述 ：美化界面
 */
public class BeautyView extends LinearLayout implements View.OnClickListener {

    public interface OnSelectChangeListener {
        void onSelectChange(View view);
    }

    private TextView mOriginalTv;

    private TextView mBeautyTv;

    private OnSelectChangeListener onSelectChangeListener;

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    public BeautyView(Context context) {
        super(context);
        setup(context);
    }

    public BeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public BeautyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Inflating with attachToRoot true places the layout's children directly under this
     * LinearLayout, so lookups on the returned view find them.
     */
    private void setup(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.beauty_layout, this, true);
        mOriginalTv = v.findViewById(R.id.original_tv);
        mOriginalTv.setOnClickListener(this);
        mBeautyTv = v.findViewById(R.id.beauty_tv);
        mBeautyTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (onSelectChangeListener != null) {
            onSelectChangeListener.onSelectChange(v);
        }
    }

}
