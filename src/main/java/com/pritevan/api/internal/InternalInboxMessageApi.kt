package com.pritevan.api.internal

import android.content.Intent
import android.os.Bundle
import app.inbox.InboxFeedCountAction
import app.inbox.LogInboxErrorAction
import app.inbox.MapInboxFeedMessages
import com.pritevan.api.CordialApiConfiguration
import com.pritevan.api.CordialInboxMessageApi
import com.pritevan.feature.inboxmessage.InboxFeedMessage
import com.pritevan.feature.inboxmessage.InboxMessage
import com.pritevan.feature.inboxmessage.getinboxmessages.model.InboxFilterParams
import com.pritevan.network.request.Page
import com.pritevan.network.request.PageRequest
import com.pritevan.storage.db.dao.inboxmessage.inboxfeed.InboxFeedDBHelper
import com.pritevan.storage.preferences.PreferenceKeys
import com.pritevan.storage.preferences.Preferences
import kotlinx.coroutines.runBlocking

/**
 * Inbox feed work of the SDK itself: the cached feed and the unread count.
 */
class InternalInboxMessageApi {

    fun getCachedInboxFeed(callback: (List<InboxFeedMessage>) -> Unit) {
        InboxFeedDBHelper().getInboxMessages(callback)
    }

    /**
     * Blocks until the page is mapped (preview images included) and handed to the cache, so call
     * it off the main thread.
     */
    fun cacheInboxFeed(page: Page<InboxMessage>) {
        runBlocking {
            MapInboxFeedMessages(page, this@InternalInboxMessageApi)
        }
    }

    /**
     * Replaces the cached feed with [messages].
     */
    fun cacheInboxFeed(messages: List<InboxFeedMessage>) {
        InboxFeedDBHelper().insert(messages, null)
    }

    /**
     * Asks for one unread message only, since the page total is the count.
     */
    fun fetchUnreadInboxMessagesCount(preferences: Preferences) {
        CordialInboxMessageApi().fetchInboxMessages(
            PageRequest(1, 1),
            InboxFilterParams(isRead = false),
            InboxFeedCountAction(this, preferences),
            LogInboxErrorAction.instance
        )
    }

    fun inboxFeedCountChanged(preferences: Preferences, count: Int) {
        preferences.put(PreferenceKeys.INBOX_MESSAGES_UNREAD_COUNT, count)

        val context = CordialApiConfiguration.getInstance().context
        val intent = Intent("InboxFeedOnUnreadCountChangedReceiverFilter").apply {
            putExtra("bundle", Bundle().apply { putInt("inboxFeedUnreadCount", count) })
            // Kept inside this app, to match the receiver registered as not exported.
            setPackage(context.packageName)
        }
        context.sendBroadcast(intent)
    }
}
