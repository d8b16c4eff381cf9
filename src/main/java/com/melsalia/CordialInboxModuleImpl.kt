/*
 * Connects the native inbox message API to the React Native bridge. JS maps and arrays become
 * request objects, the API is called, and results go back through JS callbacks or device events.
 * For paged fetches, getPageRequest and getInboxFilterParams build the inputs, and
 * pageToWritableMap turns each result page into a plain map before the success callback runs.
 * Read, unread, delete and read-event calls use the API instance held in a field, while the two
 * fetch methods build a new API object per call.
 */
package com.melsalia

import com.pritevan.api.CordialInboxMessageApi
import com.pritevan.feature.inboxmessage.InboxMessage
import com.pritevan.feature.inboxmessage.getinboxmessages.model.InboxFilterParams
import com.pritevan.network.request.Page
import com.pritevan.network.request.PageRequest
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.melsalia.util.TimeUtils
import com.melsalia.util.TypeUtils
import java.util.Date

class CordialInboxModuleImpl {
    private val cordialInboxMessageApi = CordialInboxMessageApi()

    fun fetchInboxMessages(
        pageRequest: ReadableMap,
        inboxFilter: ReadableMap,
        onSuccess: Callback,
        onFailure: Callback
    ) {
        val pageReq = getPageRequest(pageRequest)
        val filterParams = getInboxFilterParams(inboxFilter)

        // Wraps the JS callback so the typed page becomes a bridge map before it crosses to JS;
        // React Native lets each JS callback fire only once per call.
        val success: (Page<InboxMessage>) -> Unit = { page ->
            onSuccess(pageToWritableMap(page))
        }

        val failure: (String) -> Unit = { errorMessage ->
            onFailure(errorMessage)
        }

        CordialInboxMessageApi().fetchInboxMessages(pageReq, filterParams, success, failure)
    }

    /**
     * Builds a map with the counters current, last, size and total, plus a content array with one
     * entry per message in page order; an empty page gives an empty array, not a missing key.
     */
    private fun pageToWritableMap(page: Page<InboxMessage>): WritableMap {
        val result = WritableNativeMap()
        result.putInt("current", page.current)
        result.putInt("last", page.last)
        result.putInt("size", page.size)
        result.putInt("total", page.total)
        result.putArray("content", WritableNativeArray().apply {
            page.content.forEach { inboxMessage ->
                pushMap(WritableNativeMap().apply {
                    putString("mcID", inboxMessage.mcID)
                    // Sent time in seconds
                    putInt("sentAt", (TimeUtils.getTime(inboxMessage.sentAt, true) / 1000).toInt())
                    putBoolean("isRead", inboxMessage.isRead)
                    // The metadata key is left out when previewData is null, so JS sees undefined
                    // rather than null; otherwise it holds the preview data's string form.
                    inboxMessage.previewData?.let {
                        putString("metadata", it.toString())
                    }
                })
            }
        })
        return result
    }


    /**
     * Both values are read with getInt, so a JS number such as 2.9 arrives as 2.
     */
    private fun getPageRequest(readableMap: ReadableMap): PageRequest {
        val page = readableMap.getInt("page")
        val size = readableMap.getInt("size")
        return PageRequest(page, size)
    }

    private fun getInboxFilterParams(readableMap: ReadableMap): InboxFilterParams {
        val isReadString = readableMap.getString("isRead")
        // Only the exact strings yes and no pick a read state; any other value, including null,
        // leaves isRead null.
        val isRead = if (isReadString == "yes") true else if (isReadString == "no") false else null

        var fromDate: Date? = null
        var toDate: Date? = null

        // A date bound is taken only when the key exists and holds a number; a string, null or
        // missing value leaves the bound null. getInt truncates, so 12.7 becomes 12 before it is
        // passed to TimeUtils.getDate as the string "12".
        val fromDateInt =
            if (readableMap.hasKey("fromDate") && readableMap.getType("fromDate") == ReadableType.Number) {
                readableMap.getInt("fromDate")
            } else {
                null
            }

        fromDateInt?.let {
            fromDate = TimeUtils.getDate(it.toString(), false)
        }

        // Same rule as fromDate, applied on its own, so either bound may be set without the other.
        val toDateInt =
            if (readableMap.hasKey("toDate") && readableMap.getType("toDate") == ReadableType.Number) {
                readableMap.getInt("toDate")
            } else {
                null
            }

        toDateInt?.let {
            toDate = TimeUtils.getDate(it.toString(), false)
        }

        return InboxFilterParams(isRead, fromDate, toDate)
    }

    fun fetchInboxMessageContent(
        mcID: String,
        onSuccess: Callback,
        onFailure: Callback
    ) {
        // Fetch inbox message content
        val success: (String) -> Unit = { content ->
            onSuccess(content)
        }

        val failure: (String) -> Unit = { errorMessage ->
            onFailure(errorMessage)
        }

        CordialInboxMessageApi().fetchInboxMessageContent(
            mcID,
            success,
            failure
        )
    }

    fun sendInboxMessageReadEvent(mcID: String) {
        cordialInboxMessageApi.sendInboxMessageReadEvent(mcID)
    }

    fun markInboxMessagesRead(mcIDs: ReadableArray) {
        // TypeUtils converts the JS array to a Kotlin string list before the API call;
        // markInboxMessagesUnread below does the same before calling the unread API.
        val mcIDsList = TypeUtils.convertReadableArrayToListOfString(mcIDs)
        cordialInboxMessageApi.markInboxMessagesRead(mcIDsList)
    }

    fun markInboxMessagesUnread(mcIDs: ReadableArray) {
        val mcIDsList = TypeUtils.convertReadableArrayToListOfString(mcIDs)
        cordialInboxMessageApi.markInboxMessagesUnread(mcIDsList)
    }

    fun deleteInboxMessage(mcID: String) {
        cordialInboxMessageApi.deleteInboxMessage(mcID)
    }

    /**
     * The message ID is the payload of subscribeToNewInboxMessageReceived, and JS listeners must
     * subscribe under that exact name.
     */
    fun emitInboxMessageEvent(
        reactContext: ReactApplicationContext,
        mcID: String
    ) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("subscribeToNewInboxMessageReceived", mcID)
    }

    fun emitInboxMessageAvailableEvent(
        reactContext: ReactApplicationContext
    ) {
        // This event carries a null payload, so JS learns only that it happened.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("subscribeToNewInboxMessagesAvailable", null)
    }

    fun displayInboxFeed(options: ReadableMap) {
        // InboxFeedOptionsParser reads the options from the JS map, and they are forwarded with a
        // fixed true second argument.
        val inboxFeedOptions = InboxFeedOptionsParser.parseInboxFeedOptions(options)

        cordialInboxMessageApi.displayInboxFeed(inboxFeedOptions, true)
    }

    fun emitInboxFeedOnUnreadCountChanged(
        reactContext: ReactApplicationContext,
        unreadCount: Int
    ) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("subscribeToNewInboxOnUnreadCountChanged", unreadCount)
    }
}
