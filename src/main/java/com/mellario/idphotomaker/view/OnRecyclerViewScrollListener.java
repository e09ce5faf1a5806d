/*
 * Calls onLastItemVisible once a scroll comes to rest while the list's last adapter item is on
 * screen. Subclasses override that empty hook. It only works with a LinearLayoutManager or one of
 * its subclasses.
 */
package com.mellario.idphotomaker.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener that calls onLastItemVisible when a scroll stops with the last item in view.
 */
public class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only the idle state counts, so a fling past the end fires once, when it stops. With 10
        // items the last visible position must be 9. With no items, both sides can be -1, so an
        // empty list also fires.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            onLastItemVisible();
        }
    }

    public void onLastItemVisible() {
    }
}
