/*
 * Draws a two-tab strip (fine tuning and choose clothes) with an indicator bar that slides under
 * the chosen tab. A click recolours the chosen label, moves the indicator and then reports the tab
 * constant to one listener. The clothes tab is selected at start without notifying the listener.
 */
package com.mellario.idphotomaker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.idphotomaker.R;
import com.mellario.idphotomaker.util.ViewSizeUtil;

/**
 * 换装
 */

public class ClothesChooseTabView extends LinearLayout implements View.OnClickListener {

    /**
     * Tab ids passed to the listener; ClothesChooseBottomView switches on these values.
     */
    public static final int TAB_FINE_TUNING = 1;
    public static final int TAB_CHOOSE_CLOTHES = 2;
    private TabView.TabChangeListener tabChangeListener;

    public void setTabChangeListener(TabView.TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    private LinearLayout mRootView;
    private View mIndicator;
    /**
     * The label currently drawn in the selected colour. select() resets it to the normal colour
     * before highlighting the new one.
     */
    private TextView mSelectedView;

    public ClothesChooseTabView(Context context) {
        super(context);
        setup(context);
    }

    public ClothesChooseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public ClothesChooseTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        // Inflating with attachToRoot true returns this view itself, which is why the cast to
        // LinearLayout holds.
        mRootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.clothes_choose_tab_layout, this, true);
        setupView(mRootView);
    }

    private void setupView(View v) {
        mIndicator = v.findViewById(R.id.indicator);

        final TextView fineTv = (TextView) v.findViewById(R.id.fine_tuning_tv);
        fineTv.setOnClickListener(this);
        final TextView changeClothesTv = (TextView) findViewById(R.id.choose_clothes_tv);
        changeClothesTv.setOnClickListener(this);

        // The indicator is given half the screen width, one tab's share. The cast below requires
        // the indicator's parent to give it FrameLayout params; otherwise it throws
        // ClassCastException.
        int width = ViewSizeUtil.screenWidth(v.getContext()) / 2;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
        layoutParams.width = width;
        mIndicator.setLayoutParams(layoutParams);


        // Because mSelectedView is seeded with the same label, select() sets it to the normal
        // colour and then straight back to selected.
        mSelectedView = changeClothesTv;
        select(changeClothesTv);

        fineTv.performLongClick();
    }

    @Override
    public void onClick(View v) {
        select(v);

        // The selection is shown first and then the listener is told.
        switch (v.getId()) {
            case R.id.fine_tuning_tv:
                noticeListener(TAB_FINE_TUNING);
                break;
            case R.id.choose_clothes_tv:
                noticeListener(TAB_CHOOSE_CLOTHES);
                break;
        }
    }

    private void noticeListener(int index) {
        if (tabChangeListener != null) {
            tabChangeListener.onTabChange(index);
        }
    }

    private void select(View v) {
        // The indicator is animated only when its current x differs from the tab's x.
        float indicatorX = mIndicator.getX();
        float desX = v.getX();

        if (indicatorX != desX) {
            mIndicator.animate().translationX(desX);
        }

        if (mSelectedView != null) {
            mSelectedView.setTextColor(getResources().getColor(R.color.photo_modify_detail_title_normal_color));
        }

        // If the source is not a TextView, no label stays highlighted, because the previous one
        // was already reset above.
        if (v instanceof TextView) {
            mSelectedView = (TextView) v;
            mSelectedView.setTextColor(getResources().getColor(R.color.photo_modify_detail_title_selected_color));
        }
    }
}
