/*
 * Hosts the bottom panel of the clothes-changing screen: a tab strip above a container that holds
 * either a fine-tuning panel or a clothes picker. Each tab change rebuilds the chosen panel from
 * scratch, puts it in the container, and then passes the tab index on to an outside tab listener.
 * Brush width, edit mode and the undo/redo flags are cached in fields, so each newly built
 * fine-tuning panel starts from the last known state. Callbacks from either panel are forwarded to
 * listeners set from outside. The clothes picker is shown first, which matches the tab strip's
 * initial selection.
 */
package com.mellario.idphotomaker.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellario.idphotomaker.R;

/**
 * 换装
 */

public class ClothesChooseBottomView extends LinearLayout {

    private static final String TAG = ClothesChooseBottomView.class.getName();

    private Context mContext;
    /**
     * Holds one panel at a time, since both add methods clear it before adding. Both methods
     * return early if it was not found.
     */
    private LinearLayout mContainer;

    /**
     * These point to the most recently built panels. A tab switch replaces the container's child
     * but leaves both fields set.
     */
    private FineTuningView mFineTuningView;
    private ClothesView mClothesView;

    /**
     * Outside listeners are read at callback time, so they can be set before or after the panels
     * are built.
     */
    private FineTuningView.OnStateChangeListener mOnStateChangeListener;
    private ClothesView.OnClothesSelectedListener mOnClothesSelectedListener;

    /**
     * Cached fine-tuning state. setupState pushes it into each new FineTuningView and the panel's
     * callbacks update it, so switching tabs back and forth keeps the brush width and mode.
     */
    private int mBrushWidth = 10;
    private int mEditMode = FineTuningView.EDIT_MODE_ERASE;
    private boolean mUndoEnable = false;
    private boolean mRedoEnable = false;
    private TabView.TabChangeListener tabChangeListener;

    public void setTabChangeListener(TabView.TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public ClothesChooseBottomView(Context context) {
        super(context);
        setup(context);
    }

    public ClothesChooseBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public ClothesChooseBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        mContext = context;
        // With attachToRoot true the layout is added to this view and the returned view is this,
        // so the lookups below search the inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.resize_bottom_view, this, true);
        mContainer = (LinearLayout) v.findViewById(R.id.container);

        ClothesChooseTabView tabView = (ClothesChooseTabView) v.findViewById(R.id.tab_view);
        tabView.setTabChangeListener(new TabView.TabChangeListener() {
            @Override
            public void onTabChange(int index) {
                // The panel is swapped first, so the outside listener notified next sees the new
                // content. Indexes other than the two tab constants change nothing here but are
                // still passed on.
                switch (index) {
                    case ClothesChooseTabView.TAB_FINE_TUNING:
                        addFineTuningView();
                        break;
                    case ClothesChooseTabView.TAB_CHOOSE_CLOTHES:
                        addChangeClothesView();
                        break;
                }

                if (tabChangeListener != null) {
                    tabChangeListener.onTabChange(index);
                }
            }
        });

        // Starts on the clothes picker without waiting for a tab event.
        addChangeClothesView();
    }

    private void addFineTuningView() {
        if (mContainer == null) {
            return;
        }

        mContainer.removeAllViews();

        mFineTuningView = new FineTuningView(mContext);
        // The listener is attached only after this call, so any callbacks setupState might trigger
        // cannot reach the cached fields or the outside listener.
        mFineTuningView.setupState(mBrushWidth, mEditMode, mUndoEnable, mRedoEnable);
        mContainer.addView(mFineTuningView, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFineTuningView.setOnStateChangeListener(new FineTuningView.OnStateChangeListener() {
            @Override
            public void onBrushWidthChange(int width) {
                // The width is recorded before forwarding so that a later rebuild restores it.
                mBrushWidth = width;
                if (mOnStateChangeListener != null) {
                    mOnStateChangeListener.onBrushWidthChange(width);
                }
            }

            @Override
            public void onEditModeChange(int mode) {
                mEditMode = mode;
                if (mOnStateChangeListener != null) {
                    mOnStateChangeListener.onEditModeChange(mode);
                }
            }

            @Override
            public boolean onUndoClick() {
                // With no outside listener the cached flag is returned instead, so the panel still
                // gets a boolean answer.
                return mOnStateChangeListener == null ? mUndoEnable : mOnStateChangeListener.onUndoClick();
            }

            @Override
            public boolean onRedoClick() {
                return mOnStateChangeListener == null ? mRedoEnable : mOnStateChangeListener.onRedoClick();
            }
        });
    }

    /**
     * Builds a new ClothesView on every call, so nothing from the previous instance carries over.
     */
    private void addChangeClothesView() {
        if (mContainer == null) {
            return;
        }

        mContainer.removeAllViews();

        mClothesView = new ClothesView(mContext);
        mClothesView.setOnClothesSelectedListener(new ClothesView.OnClothesSelectedListener() {
            @Override
            public void onClothesSelected(int resId) {
                if (mOnClothesSelectedListener != null) {
                    mOnClothesSelectedListener.onClothesSelected(resId);
                }
            }

            @Override
            public void onRestoreClick() {
                if (mOnClothesSelectedListener != null) {
                    mOnClothesSelectedListener.onRestoreClick();
                }
            }
        });
        mContainer.addView(mClothesView, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * Only the cache is updated here. A visible fine-tuning panel does not change; the width is
     * applied the next time the panel is built.
     */
    public void setBrushWidth(int brushWidth) {
        mBrushWidth = brushWidth;
    }

    /**
     * Updates the cache and, if a fine-tuning panel has been built, that panel's undo button.
     */
    public void setUndoEnable(boolean undoEnable) {
        mUndoEnable = undoEnable;
        if (mFineTuningView != null) {
            mFineTuningView.setUndoButtonEnable(undoEnable);
        }
    }

    public void setRedoEnable(boolean redoEnable) {
        mRedoEnable = redoEnable;
        if (mFineTuningView != null) {
            mFineTuningView.setRedoButtonEnable(redoEnable);
        }
    }

    /**
     * Applies both history flags at once, undo first.
     */
    public void setState(boolean undoEnable, boolean redoEnable) {
        setUndoEnable(undoEnable);
        setRedoEnable(redoEnable);
    }

    public void setOnStateChangeListener(FineTuningView.OnStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    public void setOnClothesSelectedListener(ClothesView.OnClothesSelectedListener onClothesSelectedListener) {
        mOnClothesSelectedListener = onClothesSelectedListener;
    }
}
