package com.mellario.idphotomaker.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal gallery that centres one page at a time. Pages away from the centre shrink to
 * baseScale and fade to baseAlpha; the page that settles in the centre goes to the listener.
 */
public class GalleryRecyclerView extends RecyclerView {

    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewSelectedListener mOnViewSelectedListener;
    private boolean mCanScale;
    private boolean mCanAlpha;
    private float mBaseScale = 1f;
    private float mBaseAlpha = 1f;
    private int mSelectPosition;
    // the first layout with pages centres mSelectPosition, the layout after it reports it
    private boolean mFirstLayout = true;
    private boolean mNotifyOnLayout = false;

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    notifySelected();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updatePages();
            }
        });
    }

    public void setCanScale(boolean canScale) {
        mCanScale = canScale;
    }

    public void setCanAlpha(boolean canAlpha) {
        mCanAlpha = canAlpha;
    }

    public void setBaseScale(float baseScale) {
        mBaseScale = baseScale;
    }

    public void setBaseAlpha(float baseAlpha) {
        mBaseAlpha = baseAlpha;
    }

    /**
     * The page centred at the start.
     */
    public void setSelectPosition(int selectPosition) {
        mSelectPosition = selectPosition;
    }

    public void setOnViewSelectedListener(OnViewSelectedListener onViewSelectedListener) {
        mOnViewSelectedListener = onViewSelectedListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mFirstLayout && getChildCount() > 0) {
            mFirstLayout = false;
            post(new Runnable() {
                @Override
                public void run() {
                    // side padding as wide as the free space beside a page, so the first and the
                    // last page can reach the centre
                    int padding = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
                    setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                    int position = Math.min(mSelectPosition, getAdapter().getItemCount() - 1);
                    ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    mNotifyOnLayout = true;
                }
            });
        } else if (mNotifyOnLayout) {
            mNotifyOnLayout = false;
            notifySelected();
        }
        updatePages();
    }

    private void notifySelected() {
        View view = mSnapHelper.findSnapView(getLayoutManager());
        if (view != null && mOnViewSelectedListener != null) {
            mOnViewSelectedListener.onSelected(view, getChildAdapterPosition(view));
        }
    }

    /**
     * Scale and alpha go from 1 at the centre down to the base values one page width away.
     */
    private void updatePages() {
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) {
                continue;
            }
            float offset = Math.abs((child.getLeft() + child.getRight()) / 2f - centre);
            float fraction = Math.min(1f, offset / child.getWidth());
            if (mCanScale) {
                float scale = 1f - (1f - mBaseScale) * fraction;
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            if (mCanAlpha) {
                child.setAlpha(1f - (1f - mBaseAlpha) * fraction);
            }
        }
    }
}
