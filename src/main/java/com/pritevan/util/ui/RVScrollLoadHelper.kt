/*
 * Watches registered RecyclerViews and tells an RVCloseToEndListener when scrolling nears the end
 * of a list. Each view gets an RvHolder kept in a set. All views share one lazily created
 * RVScrollListener, which looks up the holder again through findHolder on every scroll-state
 * change. Callers drive that check by toggling each view's loading and has-more-data flags. The
 * companion adds standalone helpers for scrolling vertically to the top.
 */
package com.pritevan.util.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scroll.RvHolder

class RVScrollLoadHelper(
    val listener: RVCloseToEndListener,
    internal var visibleThreshold: Int
) {

    interface RVCloseToEndListener {
        fun onRecyclerViewScrollCloseToEnd(recyclerView: RecyclerView)
    }

    private val recyclerViews: HashSet<RvHolder> = HashSet(1)

    private var scrollListener: RVScrollListener? = null

    fun findHolder(view: RecyclerView?): RvHolder? {
        for (holder in this.recyclerViews) {
            // Matches by reference, so only the exact registered view is found, and null means the
            // view was never added or was removed.
            if (holder.recyclerView === view) {
                return holder
            }
        }

        return null
    }

    fun addRecyclerViews(vararg recyclerViews: RecyclerView) {
        for (view in recyclerViews) {
            // The listener is attached only when the set accepts the new holder.
            if (this.recyclerViews.add(RvHolder(view))) {
                if (scrollListener == null) {
                    scrollListener = RVScrollListener(this)
                }
                view.addOnScrollListener(scrollListener!!)
            }
        }
    }

    fun getHasMoreDataState(recyclerView: RecyclerView): Boolean {
        val holder = this.findHolder(recyclerView)
        if (holder != null) {
            return holder.loadMoreEnabled
        }

        return false
    }

    fun isRecyclerViewAdded(recyclerView: RecyclerView): Boolean {
        // Builds a fresh RvHolder for the lookup, so the result rests on RvHolder equality rather
        // than the identity check in findHolder.
        return this.recyclerViews.contains(RvHolder(recyclerView))
    }

    fun removeRecyclerView(recyclerView: RecyclerView) {
        if (this.recyclerViews.remove(RvHolder(recyclerView))) {
            if (scrollListener == null) {
                scrollListener = RVScrollListener(this)
            }
            recyclerView.removeOnScrollListener(scrollListener!!)
        }
    }

    fun setHasMoreDataState(recyclerView: RecyclerView, newState: Boolean) {
        val holder = this.findHolder(recyclerView)
        if (holder != null) {
            // Turning the flag off detaches the shared listener so the view stops reporting.
            // Turning it on reattaches the listener only if it was off, which avoids a second
            // registration.
            if (!newState) {
                //We should remove listener from RecyclerView
                holder.recyclerView.let { view ->
                    if (scrollListener == null) {
                        scrollListener = RVScrollListener(this)
                    }
                    view.removeOnScrollListener(scrollListener!!)
                }
            } else if (!holder.loadMoreEnabled) {
                //We should add listener to RecyclerView
                holder.recyclerView.let { view ->
                    if (scrollListener == null) {
                        scrollListener = RVScrollListener(this)
                    }
                    view.addOnScrollListener(scrollListener!!)
                }
            }

            // Setting newState
            holder.loadMoreEnabled = newState
        }
    }

    fun setIsLoadingState(recyclerView: RecyclerView, newState: Boolean) {
        val holder = this.findHolder(recyclerView)
        if (holder != null) {
            holder.loading = newState
        }
    }

    fun setVisibleThreshold(visibleThreshold: Int) {
        // Zero and negative values are ignored. With 50 items, 10 attached children and a
        // threshold of 5, loading is due once the first visible position reaches 35.
        if (visibleThreshold > 0) {
            this.visibleThreshold = visibleThreshold
        }
    }

    companion object {
        fun checkCanStartLoadingVertical(rv: RecyclerView): Boolean {
            // True when the list is scrolled away from the top, or when it cannot scroll down yet
            // shows more than one child.
            return rv.canScrollVertically(-1) || (!rv.canScrollVertically(1)
                    && rv.layoutManager != null && rv.layoutManager!!.childCount > 1)
        }

        fun smoothScrollToTop(rv: RecyclerView, maxSmoothLines: Int) {
            val adapter: RecyclerView.Adapter<*>? = rv.adapter
            if (adapter == null) {
                return
            }

            if (rv.canScrollVertically(-1)) {
                val adapterSize: Int = adapter.getItemCount()
                if (adapterSize > 0) {
                    // Checked before LinearLayoutManager because GridLayoutManager extends it.
                    if (rv.layoutManager is GridLayoutManager) {
                        val manager = rv.layoutManager as GridLayoutManager
                        // With 8 lines and 3 spans this is 23, so a list scrolled further down
                        // first jumps to item 23 and the animated scroll covers at most those
                        // rows.
                        val smoothItem = maxSmoothLines * manager.spanCount - 1
                        if (adapterSize > smoothItem + 1
                            && manager.findFirstVisibleItemPosition() > smoothItem
                        ) {
                            rv.scrollToPosition(smoothItem)
                        }
                    } else if (rv.layoutManager is LinearLayoutManager
                        && adapterSize > maxSmoothLines
                    ) {
                        val manager: LinearLayoutManager = rv.layoutManager as LinearLayoutManager
                        val smoothItem = maxSmoothLines - 1
                        if (manager.findFirstVisibleItemPosition() > smoothItem) {
                            rv.scrollToPosition(smoothItem)
                        }
                    }

                    // Posted so the smooth scroll is queued after the jump request.
                    rv.post { rv.smoothScrollToPosition(0) }
                }
            }
        }

        fun smoothScrollToTop(rv: RecyclerView) {
            smoothScrollToTop(rv, 8)
        }
    }
}
