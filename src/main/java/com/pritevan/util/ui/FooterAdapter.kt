/*
 * Adapts a caller-supplied item list for a RecyclerView and can append one footer row after the
 * items. The footer shows only when a footer object was given and showFooter() has made it
 * visible. Item count, view type, binding and holder creation all test the same condition (footer
 * present, visible, last position) to route work to footer or item hooks that subclasses
 * implement. updateItems, deleteItem and the footer toggles first change the list or flag and then
 * send the matching RecyclerView notifications.
 */
package com.pritevan.util.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritevan.cordialsdk.databinding.ItemLoadingBinding

abstract class FooterAdapter<VH : RecyclerView.ViewHolder, T, F>(
    items: Collection<T>,
    private val footer: F?
) : RecyclerView.Adapter<VH>() {
    companion object {
        /**
         * This is the only view type getItemViewType returns besides TYPE_FOOTER, so a subclass
         * that needs several item layouts must override it.
         */
        const val TYPE_ITEM: Int = -1
        const val TYPE_FOOTER: Int = -3
    }

    /**
     * Holds the constructor collection itself, or the list last passed to updateItems with
     * removeOld, not a copy, so outside changes to that list show here without notifications.
     */
    private var items: MutableList<T>
    private var footerVisible: Boolean = false

    init {
        this.items = items as MutableList<T>
    }

    val itemsList: MutableList<T>
        get() = this.items

    fun getItem(position: Int): T {
        return this.items.get(position)
    }

    fun deleteItem(position: Int) {
        this.itemsList.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemViewType(position: Int): Int {
        val count = this.itemCount
        // With 5 items and the footer shown, itemCount is 6 and position 5 is the footer.
        if (footer != null && footerVisible && position == count - 1) {
            return TYPE_FOOTER
        }

        return TYPE_ITEM
    }

    override fun getItemCount(): Int {
        var count = this.items.size
        if (footer != null && this.footerVisible) {
            count++
        }

        return count
    }

    fun getItemPosition(item: T): Int {
        // Compares with equals and returns the first match, or -1 when the item is absent.
        for (i in 0..<items.size) {
            if (items.get(i) == item) {
                return i
            }
        }
        return -1
    }

    abstract fun onBindItemViewHolder(holder: VH, position: Int)

    open fun onBindItemViewHolder(holder: VH, position: Int, payloads: List<Any?>) {
        onBindItemViewHolder(holder, position)
    }

    open fun onBindFooterViewHolder(holder: VH, position: Int) {
    }

    open fun onBindFooterViewHolder(holder: VH, position: Int, payloads: List<Any?>) {
        onBindFooterViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val count = this.itemCount

        if (footer != null && footerVisible && position == count - 1) {
            onBindFooterViewHolder(holder, position)
            return
        }

        onBindItemViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any?>) {
        val count = this.itemCount

        if (footer != null && footerVisible && position == count - 1) {
            onBindFooterViewHolder(holder, position, payloads)
            return
        }

        onBindItemViewHolder(holder, position, payloads)
    }

    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): VH

    /**
     * The unchecked cast holds only when VH is a supertype of LoadingViewHolder, so other
     * subclasses must override this.
     */
    open fun onCreateFooterViewHolder(parent: ViewGroup, viewType: Int): VH {
        @Suppress("UNCHECKED_CAST")
        return LoadingViewHolder(
            ItemLoadingBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ) as VH
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType)
        }

        return onCreateItemViewHolder(parent, viewType)
    }

    /** Shows the footer, or rebinds it if it is already visible. */
    fun showFooter() {
        if (this.footer == null) {
            return
        }

        if (!this.footerVisible) {
            this.footerVisible = true
            // The footer sits at items.size, one past the last item.
            notifyItemInserted(items.size)
        } else {
            // notify footer to rebind it
            notifyItemChanged(items.size)
        }
    }

    @Synchronized
    fun updateItems(newItems: MutableList<T>?, removeOld: Boolean) {
        updateItems(newItems, removeOld, false)
    }

    @Synchronized
    fun updateItems(newItems: MutableList<T>?, removeOld: Boolean, isHead: Boolean) {
        // A null list clears everything. With removeOld an empty list is installed, and without
        // removeOld it appends nothing.
        if (newItems == null) {
            if (!items.isEmpty()) {
                val oldSize = items.size
                items.clear()
                notifyItemRangeRemoved(0, oldSize)
            }
        } else if (removeOld) {
            if (!items.isEmpty()) {
                val oldSize = items.size
                val newSize = newItems.size
                items = newItems

                // For 3 old and 5 new items this reports positions 0 to 2 as changed and 2 items
                // inserted at 3.
                if (oldSize < newSize) {
                    notifyItemRangeChanged(0, oldSize)
                    notifyItemRangeInserted(oldSize, newSize - oldSize)
                } else if (oldSize > newSize) {
                    notifyItemRangeChanged(0, oldSize)
                    notifyItemRangeRemoved(newSize, oldSize - newSize)
                } else {
                    notifyItemRangeChanged(0, oldSize)
                }
            } else {
                items = newItems
                notifyItemRangeInserted(0, newItems.size)
            }
        } else {
            if (isHead) {
                items.addAll(0, newItems)
                notifyItemRangeInserted(0, newItems.size)
            } else {
                // The offset is taken before addAll, so the inserted range starts where the footer
                // was and the footer moves down behind it.
                val offset = items.size
                items.addAll(newItems)

                notifyItemRangeInserted(offset, newItems.size)
            }
        }
    }

    /**
     * footerVisible ends false either way, but a removal at items.size is only notified when the
     * footer was actually showing.
     */
    fun hideFooter() {
        if (this.footer != null && this.footerVisible) {
            this.footerVisible = false
            notifyItemRemoved(items.size)
        } else {
            this.footerVisible = false
        }
    }
}
