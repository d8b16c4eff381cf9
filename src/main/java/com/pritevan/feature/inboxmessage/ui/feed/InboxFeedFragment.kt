package com.pritevan.feature.inboxmessage.ui.feed

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritevan.api.CordialApi
import com.pritevan.api.CordialApiConfiguration
import com.pritevan.api.CordialInboxMessageApi
import com.pritevan.api.internal.InternalInboxMessageApi
import com.pritevan.cordialsdk.R
import com.pritevan.cordialsdk.databinding.FragmentInboxFeedBinding
import com.pritevan.feature.inboxmessage.InboxFeedMessage
import com.pritevan.feature.inboxmessage.InboxMessage
import com.pritevan.feature.inboxmessage.InboxMessageMapper
import com.pritevan.feature.inboxmessage.getinboxmessages.model.InboxFilterParams
import com.pritevan.feature.inboxmessage.ui.feed.model.InboxFeedOptions
import com.pritevan.feature.log.CordialLoggerManager
import com.pritevan.network.request.Page
import com.pritevan.network.request.PageRequest
import com.pritevan.storage.preferences.PreferenceKeys
import com.pritevan.storage.preferences.Preferences
import com.pritevan.util.ui.RVScrollLoadHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * InboxFeedFragment is a dynamic fragment that displays a feed of inbox messages,
 * using SDK-fetched data and RecyclerView for rendering.
 */
class InboxFeedFragment : Fragment(), RVScrollLoadHelper.RVCloseToEndListener {

    private var preferences: Preferences? = null
    private var feedOptions: InboxFeedOptions? = null
    private var reactNative: Boolean = false

    private lateinit var binding: FragmentInboxFeedBinding
    private lateinit var inboxMessageAdapter: InboxMessageAdapter
    private lateinit var pageRequest: PageRequest
    private lateinit var scrollHelper: RVScrollLoadHelper

    private var internalInboxMessageApi: InternalInboxMessageApi? = null
    private var cordialInboxMessageApi: CordialInboxMessageApi? = null

    /**
     * This is a fragment field, not view state, so sent ids survive view recreation.
     */
    internal val sentReadEventMessageIds: MutableSet<String> = mutableSetOf()

    var toast: Toast? = null
    internal var currentPage: Int = 1
    internal var lastPage: Int = 2
    private val pageSize = 10

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentInboxFeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        inboxMessageAdapter.onDestroy()
    }

    override fun onRecyclerViewScrollCloseToEnd(recyclerView: RecyclerView) {
        fetchPage(pageRequest.next())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        preferences = Preferences(requireContext())

        arguments?.let {
            // API 33+ uses the typed getSerializable. Older levels cast, and a wrong type yields
            // null.
            feedOptions =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API level 33+ (TIRAMISU)
                    it.getSerializable(ARG_INBOX_FEED_OPTIONS, InboxFeedOptions::class.java)
                } else {
                    // API level < 33, fallback to deprecated
                    @Suppress("DEPRECATION")
                    it.getSerializable(ARG_INBOX_FEED_OPTIONS) as? InboxFeedOptions
                }

            reactNative = it.getBoolean(ARG_REACT_NATIVE, false)
        }

        feedOptions?.backgroundColor?.let { binding.swipeRefreshLayout.setBackgroundColor(it) }

        inboxMessageAdapter = InboxMessageAdapter(
            mutableListOf(),
            feedOptions?.itemOptions,
            { position -> onInboxMessageClick(position) }
        )

        binding.rvInboxMessages.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = inboxMessageAdapter
        }

        scrollHelper = RVScrollLoadHelper(this, 2)
        scrollHelper.addRecyclerViews(binding.rvInboxMessages)

        binding.setOnScrollListener()

        // lastPage starts one above currentPage, so hasMore (1 < 2) is true and the first scroll
        // near the end can load.
        currentPage = 1
        lastPage = 2
        pageRequest = PageRequest(currentPage, pageSize)

        // Fetch inbox messages from cache on first start.
        internalInboxMessageApi = internalInboxMessageApi ?: InternalInboxMessageApi()
        // The cached feed is shown on view creation. Network pages load only on swipe refresh or
        // when scrolling near the end.
        internalInboxMessageApi?.getCachedInboxFeed { cachedMessages ->
            updateAdapterItems(cachedMessages)
        }

        setupSwipeRefresh()
    }

    fun fetchPage(
        pageRequest: PageRequest,
        cacheInboxFeedCallback: ((Page<InboxMessage>) -> Unit)? = null
    ) {
        // Page 1 clears the list before the request, so a refresh does not show stale items next
        // to new ones.
        if (pageRequest.page == 1) {
            inboxMessageAdapter.updateItems(
                newItems = null,
                removeOld = true
            )
        }

        setListState(
            isLoading = true,
            hasMore = currentPage < lastPage
        )

        val filterParams = InboxFilterParams()
        cordialInboxMessageApi = cordialInboxMessageApi ?: CordialInboxMessageApi()
        cordialInboxMessageApi?.fetchInboxMessages(
            pageRequest = pageRequest,
            filterParams = filterParams,
            successHandler = { page -> onFetchInboxMessages(page, cacheInboxFeedCallback) },
            errorHandler = { error -> showFetchError(error) }
        )
    }

    private fun onFetchInboxMessages(page: Page<InboxMessage>, cacheInboxFeedCallback: ((Page<InboxMessage>) -> Unit)?) {
        // currentPage must be set before updateAdapterItems runs below, since that call replaces
        // the list only when currentPage is 1. The same values drive hasMore, e.g. current 3 and
        // last 3 stop further scroll loads.
        currentPage = page.current
        lastPage = page.last
        setListState(isLoading = false, hasMore = currentPage < lastPage)

        // The cache callback runs on a background dispatcher and the adapter is updated on Main
        // only after it returns, so on refresh page 1 is cached before it is shown. A screen left
        // meanwhile still caches the page but has no context to show it with.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            cacheInboxFeedCallback?.invoke(page)
            val messages = page.content.map { InboxMessageMapper.convertInboxMessageToInboxFeedMessage(it) }
            withContext(Dispatchers.Main) {
                if (isAdded) updateAdapterItems(messages)
            }
        }
    }

    internal fun showFetchError(message: String) {
        // For this exact error text the loading state and footer are left as they are. Any other
        // error clears loading so scrolling can request again.
        if (message != "The jwt token has expired") {
            setListState(isLoading = false, hasMore = currentPage < lastPage)
        }

        CordialLoggerManager.error("Get inbox messages error: $message")

        // A screen left before the answer came has no context for the toast.
        if (!isAdded) return

        Toast.makeText(
            context,
            "Error: $message",
            Toast.LENGTH_SHORT
        ).show()
    }

    fun setListState(isLoading: Boolean, hasMore: Boolean) {
        scrollHelper.setIsLoadingState(binding.rvInboxMessages, isLoading)
        scrollHelper.setHasMoreDataState(binding.rvInboxMessages, hasMore)
        inboxMessageAdapter.configureFooter(isLoading)
    }

    private fun updateAdapterItems(messages: List<InboxFeedMessage>) {
        // Snapshot taken before updating, so messages are compared against items shown before this
        // call.
        val currentItems = inboxMessageAdapter.itemsList.toList()
        // Keep only messages with preview content that are not shown yet
        val newItems = messages.filter { message ->
            val previewData = message.previewData
            // A message is shown only if it has preview data with at least one of title,
            // description, cta or imageUrl, and, on later pages, no shown item has the same mcID.
            previewData != null &&
                (previewData.title != null || previewData.description != null ||
                    previewData.cta != null || previewData.imageUrl != null) &&
                (currentPage == 1 || currentItems.none { it.mcID == message.mcID })
        }.toMutableList()

        // On page 1 (including the cached feed on start) the list is replaced; on later pages
        // items are appended.
        inboxMessageAdapter.updateItems(newItems, currentPage == 1)
        updateEmptyState(inboxMessageAdapter.itemsList.isEmpty())

        if (messages.isEmpty()) {
            CordialLoggerManager.info("Inbox is empty")
        }
    }

    private fun onInboxMessageClick(position: Int) {
        val deepLink = inboxMessageAdapter.getItem(position).previewData?.deepLink
        if (!deepLink.isNullOrEmpty()) {
            CordialApi().openDeepLink(deepLink)
            // When hosted for React Native, the host activity is closed after the deep link opens.
            if (reactNative) {
                activity?.finish()
            }
        } else {
            // Cancelling the previous toast keeps repeated taps from queueing messages.
            toast?.cancel()
            toast = Toast.makeText(context, "No deep link associated with this card", Toast.LENGTH_SHORT)
            toast?.show()
        }
    }

    private suspend fun handleInboxMessageReadStatus(position: Int) {
        val message = inboxMessageAdapter.getItem(position)
        withContext(Dispatchers.Main) {
            // add() returns false for an mcID already in the set, so each message sends at most
            // one read event and lowers the unread count at most once per fragment instance.
            if (!message.isRead && sentReadEventMessageIds.add(message.mcID)) {
                cordialInboxMessageApi = cordialInboxMessageApi ?: CordialInboxMessageApi()
                cordialInboxMessageApi?.sendInboxMessageReadEvent(message.mcID)
                onUnreadCountChanged()
            }
        }
    }

    private suspend fun onUnreadCountChanged() {
        var unreadCount = preferences?.getInt(PreferenceKeys.INBOX_MESSAGES_UNREAD_COUNT, 0) ?: 0
        // The stored count is only lowered while positive, so it never goes below zero.
        if (unreadCount > 0) {
            unreadCount--
            withContext(Dispatchers.Main) {
                preferences?.put(PreferenceKeys.INBOX_MESSAGES_UNREAD_COUNT, unreadCount)
            }
        }
    }

    private fun FragmentInboxFeedBinding.setOnScrollListener() {
        rvInboxMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Skip calculations if there are no items
                if (inboxMessageAdapter.itemsList.isNotEmpty()) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Get visible range from layout manager
                    val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                        .coerceAtLeast(0) // Ensure not negative
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                        .coerceAtMost(inboxMessageAdapter.itemsList.lastIndex)

                    // findLastVisibleItemPosition can return -1, which coerceAtMost leaves
                    // unchanged, so this skips the loop when nothing is laid out.
                    if (firstVisiblePosition != -1 && lastVisiblePosition != -1) {
                        // Calculate and process read statuses
                        this@InboxFeedFragment.lifecycleScope.launch {
                            for (index in firstVisiblePosition..lastVisiblePosition) {
                                handleInboxMessageReadStatus(index)
                            }
                        }
                    }
                }
            }
        })
    }

    internal fun updateEmptyState(isEmpty: Boolean) {
        // A disabled inbox overrides isEmpty and hides the list whatever it holds.
        if (!CordialApiConfiguration.getInstance().inboxMessageCenterEnabled) {
            binding.tvEmptyInbox.visibility = View.VISIBLE
            binding.tvEmptyInbox.text = resources.getString(R.string.disabled_inbox_feed_feature)
            binding.tvEmptyInbox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            binding.rvInboxMessages.visibility = View.GONE
            return
        }

        if (isEmpty) {
            binding.tvEmptyInbox.visibility = View.VISIBLE
            binding.tvEmptyInbox.text = resources.getString(R.string.empty_inbox_feed)
            binding.rvInboxMessages.visibility = View.GONE
        } else {
            binding.tvEmptyInbox.visibility = View.GONE
            binding.rvInboxMessages.visibility = View.VISIBLE
        }
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshInbox()
        }
    }

    private fun refreshInbox() {
        currentPage = 1
        lastPage = 2

        pageRequest = PageRequest(page = currentPage, pageSize = pageSize)
        // Only refreshes cache the fetched page. Pages loaded by scrolling are not passed a cache
        // callback.
        fetchPage(
            pageRequest = pageRequest,
            cacheInboxFeedCallback = { page ->
                internalInboxMessageApi = internalInboxMessageApi ?: InternalInboxMessageApi()
                internalInboxMessageApi?.cacheInboxFeed(page)
            }
        )

        preferences?.let { preferences ->
            internalInboxMessageApi = internalInboxMessageApi ?: InternalInboxMessageApi()
            internalInboxMessageApi?.fetchUnreadInboxMessagesCount(preferences)
        }

        // The spinner stops right away, not when the fetch completes; the list footer shows
        // loading instead.
        binding.swipeRefreshLayout.isRefreshing = false // Stop the refresh animation
    }

    companion object {
        private const val ARG_INBOX_FEED_OPTIONS = "inbox_feed_options"
        private const val ARG_REACT_NATIVE = "react_native"

        /**
         * Used to create a new instance of InboxFeedFragment with provided options.
         */
        fun newInstance(
            inboxFeedOptions: InboxFeedOptions?,
            isReactNative: Boolean = false
        ) =
            InboxFeedFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_INBOX_FEED_OPTIONS, inboxFeedOptions)
                    putBoolean(ARG_REACT_NATIVE, isReactNative)
                }
            }
    }
}
