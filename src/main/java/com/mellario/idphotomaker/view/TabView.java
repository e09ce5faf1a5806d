/*
 * Drives a two-tab strip. Tapping the fine tuning or background label slides an indicator under
 * it, recolours the labels and reports index 0 or 1 to the TabChangeListener. Selection state
 * lives in mSelectedView and in the indicator's translation, and select keeps both in step.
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

public class TabView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = TabView.class.getName();

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    private TabChangeListener tabChangeListener;

    public interface TabChangeListener {
        void onTabChange(int index);
    }

    private LinearLayout mRootView;
    private View mIndicator;
    private TextView mSelectedView;

    public TabView(Context context) {
        super(context);
        setup(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // inflate with attachToRoot true returns this view, which is a LinearLayout, so the cast
        // holds and mRootView is this view.
        mRootView = (LinearLayout) layoutInflater.inflate(R.layout.tab_layout, this, true);
        setupView(mRootView);
    }

    private void setupView(View view) {
        mIndicator = view.findViewById(R.id.indicator);
        TextView bgTv = (TextView) findViewById(R.id.background_tv);
        bgTv.setOnClickListener(this);
        findViewById(R.id.fine_tuning_tv).setOnClickListener(this);

        // The indicator is half the screen width, one slot per tab. Its parent must be a
        // FrameLayout for the cast of its layout params to hold.
        int width = ViewSizeUtil.screenWidth(view.getContext()) / 2;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mIndicator.getLayoutParams();
        layoutParams.width = width;
        mIndicator.setLayoutParams(layoutParams);

        // The fine tuning tab starts selected, matching the panel that FineTuningBottomView shows
        // first; no listener call is made for it.
        mSelectedView = (TextView) findViewById(R.id.fine_tuning_tv);
        select(mSelectedView);
    }

    @Override
    public void onClick(View view) {
        // select runs before the listener call, so the highlight and indicator already show the
        // new tab when onTabChange runs. Tapping the selected tab again still notifies.
        select(view);
        switch (view.getId()) {
            case R.id.fine_tuning_tv:
                noticeListener(0);
                break;
            case R.id.background_tv:
                noticeListener(1);
                break;
        }
    }

    private void noticeListener(int index) {
        if (tabChangeListener != null) {
            tabChangeListener.onTabChange(index);
        }
    }

    private void select(View view) {
        float indicatorX = mIndicator.getX();
        float desX = view.getX();
        // The indicator's x (layout position plus translation) is compared with the tab's x, and
        // translationX is set to the tab's x, which lines them up when the indicator's layout left
        // is 0.
        if (indicatorX != desX) {
            mIndicator.animate().translationX(desX);
        }
        // The previous tab goes back to the normal colour before the new one gets the selected
        // colour. On the first call both are the fine tuning tab, which ends up selected.
        if (mSelectedView != null) {
            mSelectedView.setTextColor(getResources().getColor(R.color.photo_modify_detail_title_normal_color));
        }
        if (view instanceof TextView) {
            mSelectedView = (TextView) view;
            mSelectedView.setTextColor(getResources().getColor(R.color.photo_modify_detail_title_selected_color));
        }
    }
}
