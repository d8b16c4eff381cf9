/*
 * Wraps a RecyclerView with mutable flags and a saved index; equality and hash depend solely on
 * the wrapped view, so holders for one view match.
 */
package app.scroll

import androidx.recyclerview.widget.RecyclerView

class RvHolder(val recyclerView: RecyclerView) {
    var loading = false

    var loadMoreEnabled = true

    /**
     * The first visible index at this view's last scroll check.
     */
    var lastFirstVisibleItem = 0

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        // An exact class check, so subclass instances never compare equal.
        if (other?.javaClass == RvHolder::class.java) {
            other as RvHolder

            return (this.recyclerView == other.recyclerView)
        }

        return false
    }

    override fun hashCode(): Int = recyclerView.hashCode()
}
