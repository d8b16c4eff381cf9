package com.pritevan.util.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scroll.RvHolder

internal class RVScrollListener(val helper: RVScrollLoadHelper) : RecyclerView.OnScrollListener() {

    fun isNeedToLoad(holder: RvHolder?): Boolean {
        if (holder == null) {
            return false
        }
        val childCount = holder.recyclerView.childCount
        // Needs a LinearLayoutManager or a subclass such as GridLayoutManager. Any other manager
        // makes this cast throw.
        val manager = holder.recyclerView.layoutManager as LinearLayoutManager
        val totalItemCount = manager.itemCount
        val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
        // For example, with 50 items, 10 children and threshold 5, this holds once the first
        // visible position reaches 35.
        val isLowerBound = (totalItemCount - childCount) <=
                (firstVisibleItemPosition + helper.visibleThreshold)
        // Fires only when the first visible index has grown since this view's last check. The stored
        // value updates on every check, even one that does not load.
        val isBottomUpScroll = firstVisibleItemPosition > holder.lastFirstVisibleItem
        holder.lastFirstVisibleItem = firstVisibleItemPosition

        return !holder.loading && isLowerBound && holder.loadMoreEnabled && isBottomUpScroll
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        if (isNeedToLoad(helper.findHolder(recyclerView))) {
            helper.listener.onRecyclerViewScrollCloseToEnd(recyclerView)
        }
    }
}
