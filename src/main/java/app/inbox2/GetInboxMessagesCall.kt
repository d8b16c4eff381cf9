/*
 * Reads every row of the cached inbox feed table into InboxFeedMessage objects and delivers the
 * whole list to a listener. The class is itself a suspend function value, so a caller runs it by
 * invoking it inside a coroutine. The database read happens on whatever dispatcher that coroutine
 * uses, and only the listener call moves to the main thread.
 */
package app.inbox2

import com.pritevan.feature.inboxmessage.InboxFeedMessage
import com.pritevan.feature.inboxmessage.InboxMessageMapper
import com.pritevan.storage.db.dao.inboxmessage.inboxfeed.InboxFeedDBHelper
import com.pritevan.util.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GetInboxMessagesCall(
    private val dbHelper: InboxFeedDBHelper,
    private val onInboxMessageListener: ((List<InboxFeedMessage>) -> Unit)?
) : suspend () -> Unit {
    /**
     * Reads the stored feed, newest first, and hands it to the listener on the main thread.
     */
    override suspend fun invoke() {
        // When dataBase is null nothing is read and the listener is never called, not even with an
        // empty list.
        dbHelper.dataBase?.let { db ->
            val messages = mutableListOf<InboxFeedMessage>()
            // use closes the cursor even when a column lookup throws, and getColumnIndexOrThrow
            // throws when a named column is missing.
            db.readableDatabase.query("inboxfeed", null, null, null, null, null, "SENT_AT DESC").use { cursor ->
                while (cursor.moveToNext()) {
                    val previewData = cursor.getString(cursor.getColumnIndexOrThrow("INBOX_PREVIEW_DATA"))
                    messages.add(
                        InboxFeedMessage(
                            mcID = cursor.getString(cursor.getColumnIndexOrThrow("MC_ID")),
                            isRead = cursor.getInt(cursor.getColumnIndexOrThrow("IS_READ")) != 0,
                            sentAt = cursor.getString(cursor.getColumnIndexOrThrow("SENT_AT")),
                            previewData = InboxMessageMapper.getInboxMessagePreviewDataFromDB(
                                JsonUtils.getMapFromJson(previewData)
                            )
                        ).apply {
                            // url and urlExpireAt are set after construction because they are not
                            // constructor parameters.
                            url = cursor.getString(cursor.getColumnIndexOrThrow("URL"))
                            urlExpireAt = cursor.getString(cursor.getColumnIndexOrThrow("URL_EXPIRE_AT"))
                        }
                    )
                }
            }
            // The list is delivered in one call, after the cursor is closed; an empty table still
            // gives the listener an empty list.
            withContext(Dispatchers.Main) {
                onInboxMessageListener?.invoke(messages)
            }
        }
    }
}
