/*
 * Bottom panel of the editing screen that shows one tool view at a time inside a container, chosen
 * by a tab strip: tab 0 builds a FineTuningView and tab 1 a ColorChooseView. Each tab switch
 * clears the container and builds a new child view. Brush width, edit mode and the undo/redo
 * enablement are therefore kept here and pushed into each new FineTuningView. Callers register
 * their listeners on this panel rather than on the children, and the panel forwards child events
 * to them. Setters and listeners may be called before or after the matching child exists.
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

public class FineTuningBottomView extends LinearLayout implements TabView.TabChangeListener {
    private LinearLayout mContainer;
    private Context context;
    private TabView tabView;

    /**
     * Cached brush width, default 10; it survives tab switches and seeds each new FineTuningView
     * through setupState.
     */
    private int mBrushWidth = 10;//笔刷宽度
    private int mEditMode = FineTuningView.EDIT_MODE_ERASE;//编辑模式
    /**
     * Undo/redo enablement cached for the next FineTuningView; it changes only through
     * setUndoEnable, setRedoEnable or setState, not through the results of undo/redo clicks.
     */
    private boolean mUndoEnable = false;//撤销按钮是否激活
    private boolean mRedoEnable = false;//重做按钮是否激活

    private ColorChooseView mColorChooseView;//颜色选择界面
    private FineTuningView mFineTuningView;//精细调整界面
    /**
     * Stored so that a ColorChooseView built after setColorChangeClickListener still receives it;
     * may be null.
     */
    private ColorChooseView.ColorChangeListener mColorChangeListener;

    private FineTuningView.OnStateChangeListener mOnStateChangeListener;
    private ClothesView mClothesView;
    private ClothesView.OnClothesSelectedListener mOnClothesSelectedListener;
    private BeautyView mBeautyView;
    private BeautyView.OnSelectChangeListener mOnSelectChangeListener;

    public FineTuningBottomView(Context context) {
        super(context);
        setup(context);
    }

    public FineTuningBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public FineTuningBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;

        // Inflates with attachToRoot true, so the returned view is this panel itself and the
        // lookups below search its inflated children.
        View view =
                LayoutInflater.from(context).inflate(R.layout.fine_tuning_bottom_view_layout, this, true);
        tabView = view.findViewById(R.id.tab_view);
        tabView.setTabChangeListener(this);
        // mContainer must be found before the default tab is shown, since each add method does
        // nothing while it is null.
        mContainer = view.findViewById(R.id.container);

        //默认
        onTabChange(0);

    }

    @Override
    public void onTabChange(int index) {
        // Index 0 shows fine tuning and index 1 the color chooser; any other index is ignored and
        // the current child stays.
        switch (index) {
            case 0:
                //精细调整
                addFineTuningView();
                break;
            case 1:
                //换底色
                addColorView();
                break;
        }
    }

    //添加换装界面
    private void addChangeClothesView() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mClothesView = new ClothesView(context);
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
    }

    private void addBeautyView() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mBeautyView = new BeautyView(context);
            mBeautyView.setOnSelectChangeListener(new BeautyView.OnSelectChangeListener() {

                @Override
                public void onSelectChange(View view) {
                    if (mOnSelectChangeListener != null) {
                        mOnSelectChangeListener.onSelectChange(view);
                    }
                }
            });
            mContainer.addView(mBeautyView, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void addColorView() {
        if (mContainer != null) {
            // Child views are not reused: each switch drops the old one and builds a new chooser,
            // then attaches the stored listener, which may be null.
            mContainer.removeAllViews();
            mColorChooseView = new ColorChooseView(context);
            mContainer.addView(mColorChooseView, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mColorChooseView.setColorChangeClickListener(mColorChangeListener);
        }
    }

    /**
     * Stores the width so that FineTuningViews built later start with it, and moves the current
     * one's seek bar if it exists; e.g. after setBrushWidth(25), switching tabs away and back
     * shows 25.
     */
    public void setBrushWidth(int brushWidth) {
        mBrushWidth = brushWidth;
        if (mFineTuningView != null) {
            mFineTuningView.setBrushWidth(brushWidth);
        }
    }

    private void addFineTuningView() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mFineTuningView = new FineTuningView(context);
            // Restores cached state before the listener below is attached, so the edit-mode
            // callback fired inside setupState reaches no outer listener and the restore does not
            // echo back to callers.
            mFineTuningView.setupState(mBrushWidth, mEditMode, mUndoEnable, mRedoEnable);
            mContainer.addView(mFineTuningView, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mFineTuningView.setOnStateChangeListener(new FineTuningView.OnStateChangeListener() {
                @Override
                public void onBrushWidthChange(int brushWidth) {
                    // Caches the width from the seek bar so the next rebuilt view starts from it.
                    mBrushWidth = brushWidth;
                    if (mOnStateChangeListener != null) {
                        mOnStateChangeListener.onBrushWidthChange(brushWidth);
                    }
                }

                @Override
                public void onEditModeChange(int editMode) {
                    mEditMode = editMode;
                    if (mOnStateChangeListener != null) {
                        mOnStateChangeListener.onEditModeChange(editMode);
                    }
                }

                @Override
                public boolean onUndoClick() {
                    // The outer listener decides whether undo stays enabled after this click, and
                    // FineTuningView recolors its button from the result; with no listener the
                    // cached flag is returned.
                    if (mOnStateChangeListener != null) {
                        return mOnStateChangeListener.onUndoClick();
                    } else {
                        return mUndoEnable;
                    }
                }

                @Override
                public boolean onRedoClick() {
                    if (mOnStateChangeListener != null) {
                        return mOnStateChangeListener.onRedoClick();
                    } else {
                        return mRedoEnable;
                    }
                }
            });
        }
    }

    /**
     * Works whether or not the color tab has been built yet: the listener is stored for future
     * choosers and applied to the current one.
     */
    public void setColorChangeClickListener(ColorChooseView.ColorChangeListener colorChangeClickListener) {
        mColorChangeListener = colorChangeClickListener;
        if (mColorChooseView != null) {
            mColorChooseView.setColorChangeClickListener(colorChangeClickListener);
        }
    }

    //边缘调整监听
    public void setOnStateChangeListener(FineTuningView.OnStateChangeListener onStateChangeListener) {
        // Read at event time by the forwarding listener, so it can be set before or after the fine
        // tuning view exists.
        mOnStateChangeListener = onStateChangeListener;
    }

    //换装界面选择监听
    public void setOnClothesSelectedListener(ClothesView.OnClothesSelectedListener onClothesSelectedListener) {
        mOnClothesSelectedListener = onClothesSelectedListener;
    }

    //美颜界面选择监听
    public void setOnSelectChangeListener(BeautyView.OnSelectChangeListener onSelectChangeListener) {
        mOnSelectChangeListener = onSelectChangeListener;
    }

    /**
     * Updates the cache and the current view's undo icon; FineTuningView skips the drawable swap
     * when the value is unchanged.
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
     * Sets both flags, undo first; e.g. setState(true, false) shows the colored undo icon and the
     * gray redo icon.
     */
    public void setState(boolean undoEnable, boolean redoEnable) {
        setUndoEnable(undoEnable);
        setRedoEnable(redoEnable);
    }
}
