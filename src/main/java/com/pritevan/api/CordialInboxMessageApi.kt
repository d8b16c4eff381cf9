/*
 * Builds message hub requests for the current contact's inbox and hands them to SdkHttpClient,
 * which sends them in the background. Each URL starts from messagesUrl, which takes the stored
 * primary key, or the device id when no primary key is set. Fetches parse the JSON reply before
 * calling the handler. Read and unread updates also change the cached feed rows on success, and
 * updates and deletes report failures through LogInboxFeedErrorAction. The feed screen is opened
 * as an activity, with its options put into a bundle.
 */
package com.pritevan.api

import android.content.Intent
import android.os.Bundle
import app.inbox.LogInboxFeedErrorAction
import com.melsalia.util.TimeUtils
import com.pritevan.feature.inboxmessage.InboxMessage
import com.pritevan.feature.inboxmessage.getinboxmessages.model.InboxFilterParams
import com.pritevan.feature.inboxmessage.ui.feed.InboxFeedActivity
import com.pritevan.feature.inboxmessage.ui.feed.model.InboxFeedOptions
import com.pritevan.network.SdkHttpClient
import com.pritevan.network.request.Page
import com.pritevan.network.request.PageRequest
import com.pritevan.storage.db.dao.inboxmessage.inboxfeed.InboxFeedDBHelper
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Inbox calls to the message hub for the current contact. Handlers run on the main thread; errors
 * arrive as the server's message text. Calls without handlers log their failures.
 */
class CordialInboxMessageApi {

    fun fetchInboxMessages(
        pageRequest: PageRequest,
        filterParams: InboxFilterParams,
        successHandler: (Page<InboxMessage>) -> Unit,
        errorHandler: (String) -> Unit
    ) {
        // Page and size are always sent; page 1 and size 10 with isRead false give
        // ".../messages?page=1&size=10&isRead=false".
        val url = StringBuilder(messagesUrl())
            .append("?page=").append(pageRequest.page)
            .append("&size=").append(pageRequest.pageSize)
        filterParams.isRead?.let { url.append("&isRead=").append(it) }
        // Dates become UTC ISO-8601 text with milliseconds and are then URL-encoded, so each ":"
        // becomes "%3A".
        filterParams.fromDate?.let { url.append("&fromDate=").append(encode(TimeUtils.formatDate(it))) }
        filterParams.toDate?.let { url.append("&toDate=").append(encode(TimeUtils.formatDate(it))) }

        // The reply body goes through parsePage before successHandler sees it.
        SdkHttpClient.enqueue(
            "GET",
            url.toString(),
            null,
            { body -> successHandler(parsePage(body)) },
            errorHandler
        )
    }

    fun fetchInboxMessageContent(
        mcID: String,
        onSuccess: (String) -> Unit,
        onFailure: (String) -> Unit
    ) {
        // mcID is encoded, so a "/" in it stays inside one path segment; the reply must be a JSON
        // object with a "content" string, and only that string is passed on.
        SdkHttpClient.enqueue(
            "GET",
            messagesUrl() + "/" + encode(mcID) + "/content",
            null,
            { body -> onSuccess(JSONObject(body).getString("content")) },
            onFailure
        )
    }

    fun sendInboxMessageReadEvent(mcID: String) {
        // The event joins CordialApi's shared queue and is sent only when the queue fills or is
        // flushed.
        CordialApi().queueEvent("crdl_app_inbox_message_read", null, mcID)
    }

    fun markInboxMessagesRead(mcIDs: List<String>) {
        updateReadStatus(mcIDs, true)
    }

    fun markInboxMessagesUnread(mcIDs: List<String>) {
        updateReadStatus(mcIDs, false)
    }

    fun deleteInboxMessage(mcID: String) {
        // Nothing runs on success, and the cached feed row is not changed here.
        SdkHttpClient.enqueue(
            "DELETE",
            messagesUrl() + "/" + encode(mcID),
            null,
            { },
            LogInboxFeedErrorAction.instance
        )
    }

    fun displayInboxFeed(options: InboxFeedOptions?, reactNative: Boolean) {
        val context = CordialApiConfiguration.getInstance().context
        // Both options, which may be null, and the reactNative flag reach the feed activity only
        // through the "bundle" extra.
        val intent = Intent(context, InboxFeedActivity::class.java).apply {
            // Started from the application context, which has no task of its own.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("bundle", Bundle().apply {
                putSerializable("inbox_feed_options", options)
                putBoolean("react_native", reactNative)
            })
        }
        context.startActivity(intent)
    }

    /**
     * On success the cached feed rows follow the new read state.
     */
    private fun updateReadStatus(mcIDs: List<String>, isRead: Boolean) {
        // markInboxMessagesRead(listOf("a", "b")) sends the body {"markAsReadIds":["a","b"]}.
        val key = if (isRead) "markAsReadIds" else "markAsUnreadIds"
        SdkHttpClient.enqueue(
            "PUT",
            messagesUrl(),
            JSONObject().put(key, JSONArray(mcIDs)),
            {
                // This runs only after the server accepts the change, with one row update per id;
                // a failed request leaves the cache as it was.
                val dbHelper = InboxFeedDBHelper()
                mcIDs.forEach { mcID -> dbHelper.updateInboxMessageReadStatus(mcID, isRead) }
            },
            LogInboxFeedErrorAction.instance
        )
    }

    private fun messagesUrl(): String {
        val cordialApi = CordialApi()
        // The key is looked up on each call, so a contact set or unset in the meantime changes the
        // URL; a primary key "a b" gives ".../inbox/a%20b/messages".
        val contactKey = cordialApi.primaryKey ?: cordialApi.deviceIdentifier
        return CordialApiConfiguration.getInstance().messageHubUrl + "/inbox/" + encode(contactKey) + "/messages"
    }

    /**
     * Spaces become %20 rather than "+", so the value also suits a path segment.
     */
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    private fun parsePage(body: String): Page<InboxMessage> {
        val json = JSONObject(body)
        val content = json.getJSONArray("content")
        // An item without mcID, isRead or sentAt makes getString or getBoolean throw a
        // JSONException.
        val messages = (0 until content.length()).map { index ->
            val item = content.getJSONObject(index)
            InboxMessage(
                mcID = item.getString("mcID"),
                isRead = item.getBoolean("isRead"),
                sentAt = item.getString("sentAt"),
                // "metadata" is present only for messages with preview data.
                previewData = if (item.isNull("metadata")) null else item.getString("metadata")
            )
        }
        // current, last, size and total are copied as the server sends them; none of them is
        // checked against the number of items read.
        return Page(
            current = json.getInt("current"),
            last = json.getInt("last"),
            size = json.getInt("size"),
            total = json.getInt("total"),
            content = messages
        )
    }
}
