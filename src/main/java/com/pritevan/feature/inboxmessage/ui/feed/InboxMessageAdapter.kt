/*
 * Shows inbox messages as cards in a RecyclerView, with a loading row that the FooterAdapter base
 * adds or removes as a footer. Item rows are InboxMessageCardViewHolder instances, which fill in
 * title, description and call-to-action text, hide any field that is null, and start an image load
 * on the adapter's IO coroutine scope. Each holder's current load job is kept in a map, so a
 * rebind or recycle cancels it before the view shows another message. The owner calls
 * configureFooter whenever the loading state changes and onDestroy when the list goes away, which
 * cancels every pending load.
 */
package com.pritevan.feature.inboxmessage.ui.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.pritevan.cordialsdk.databinding.ItemInboxMessageBinding
import com.pritevan.cordialsdk.databinding.ItemLoadingBinding
import com.pritevan.feature.inboxmessage.InboxFeedMessage
import com.pritevan.feature.inboxmessage.InboxMessagePreviewData
import com.pritevan.feature.inboxmessage.ui.feed.model.InboxFeedItemOptions
import com.pritevan.feature.inboxmessage.ui.feed.model.setTextSettings
import com.pritevan.feature.log.CordialLoggerManager
import com.pritevan.util.BitmapUtils
import com.pritevan.util.downloadImage
import com.pritevan.util.ui.FooterAdapter
import com.pritevan.util.ui.LoadingViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class InboxMessageAdapter(
    items: List<InboxFeedMessage>,
    private val itemOptions: InboxFeedItemOptions?,
    private val itemClickListener: (Int) -> Unit
) : FooterAdapter<RecyclerView.ViewHolder, InboxFeedMessage, Any>(
    items = items,
    footer = Any()
) {
    /**
     * The SupervisorJob keeps one failed load from cancelling the scope and its sibling loads.
     * Once onDestroy cancels the scope, later launches from bind do not run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Keyed by view holder so a rebind or recycle can cancel the load started for that view,
     * wherever its row has moved. It is only touched from bind and recycle callbacks.
     */
    private val imageLoadingJobs = mutableMapOf<RecyclerView.ViewHolder, Job>()

    override fun onCreateFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemLoadingBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return LoadingViewHolder(binding)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemInboxMessageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Every card shares the same styling options and click callback given to the adapter.
        return InboxMessageCardViewHolder(binding, itemOptions, itemClickListener)
    }

    override fun onBindItemViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val item = getItem(position)
        (holder as InboxMessageCardViewHolder).bind(item.previewData)
    }

    /**
     * Call this on each loading-state change: true shows the loading row after the items, and
     * false removes it.
     */
    fun configureFooter(isDataLoading: Boolean) {
        if (isDataLoading) {
            showFooter()
        } else {
            hideFooter()
        }
    }

    fun onDestroy() {
        scope.cancel()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Cancelling here keeps a load that finishes late from putting its bitmap on a view that
        // has been reused. Removing the entry stops the map from holding recycled holders.
        imageLoadingJobs[holder]?.cancel()
        imageLoadingJobs.remove(holder)
    }

    inner class InboxMessageCardViewHolder(
        private val binding: ItemInboxMessageBinding,
        private val options: InboxFeedItemOptions?,
        private val onItemClickListener: ((Int) -> Unit)
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The position is read when the click happens, not when the holder is created, so the
            // callback gets the row's current position. It can be RecyclerView.NO_POSITION while
            // the item is being removed.
            itemView.setOnClickListener { onItemClickListener(bindingAdapterPosition) }
        }

        /**
         * A null previewData hides all three text views and the image, because every check below
         * then sees null.
         */
        fun bind(previewData: InboxMessagePreviewData?) {
            if (previewData?.title != null) {
                binding.tvInboxMessageTitle.text = previewData.title
                binding.tvInboxMessageTitle.isVisible = true
                // Styling is applied only when the field is shown, and options may be null,
                // leaving the layout defaults.
                binding.tvInboxMessageTitle.setTextSettings(options?.title)
            } else {
                binding.tvInboxMessageTitle.isVisible = false
            }

            if (previewData?.description != null) {
                binding.tvInboxMessageSubtitle.text = previewData.description
                binding.tvInboxMessageSubtitle.isVisible = true
                binding.tvInboxMessageSubtitle.setTextSettings(options?.description)
            } else {
                binding.tvInboxMessageSubtitle.isVisible = false
            }

            if (previewData?.cta != null) {
                binding.tvInboxMessageCta.text = previewData.cta
                binding.tvInboxMessageCta.isVisible = true
                binding.tvInboxMessageCta.setTextSettings(options?.cta)
            } else {
                binding.tvInboxMessageCta.isVisible = false
            }

            val imagePath = previewData?.imagePath
            val imageUrl = previewData?.imageUrl

            // Cancel previous loading job for this view
            imageLoadingJobs[this]?.cancel()
            // Clearing first keeps a reused view from showing the previous message's image while
            // the new one loads.
            binding.ivInboxMessageImage.setImageBitmap(null)

            // A local file path wins over a URL when both are set.
            if (imagePath != null) {
                binding.ivInboxMessageImage.isVisible = true
                // Load from file system
                val job = scope.launch {
                    try {
                        val bitmap = BitmapUtils.loadBitmapFromFile(imagePath)

                        // Check if ViewHolder is still bound to a position
                        if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                            // View changes must happen on the main thread, while the bitmap was
                            // produced on the IO dispatcher.
                            withContext(Dispatchers.Main) {
                                binding.ivInboxMessageImage.setImageBitmap(bitmap)
                            }
                        }
                    } catch (e: Exception) {
                        // A failed load is only logged, and the image view stays visible but
                        // empty.
                        CordialLoggerManager.error("Error loading image from path: $imagePath + $e")
                    }
                }
                // Recording the job lets the next bind or onViewRecycled for this holder cancel
                // it.
                imageLoadingJobs[this] = job
            } else if (imageUrl != null) {
                binding.ivInboxMessageImage.isVisible = true
                // Load from URL
                val job = scope.launch {
                    try {
                        val bitmap = downloadImage(imageUrl)

                        // Check if ViewHolder is still bound to a position
                        if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                            withContext(Dispatchers.Main) {
                                binding.ivInboxMessageImage.setImageBitmap(bitmap)
                            }
                        }
                    } catch (e: Exception) {
                        CordialLoggerManager.error("Error downloading image: $imageUrl + $e")
                    }
                }
                imageLoadingJobs[this] = job
            } else {
                // With no image source, the image view is hidden.
                binding.ivInboxMessageImage.isVisible = false
            }

            // The background is set only when a color is given. Otherwise the view keeps whatever
            // background it already has, including one set by an earlier bind.
            options?.backgroundColor?.let { backgroundColor ->
                binding.vgInboxMessage.setBackgroundColor(backgroundColor)
            }
        }
    }
}
