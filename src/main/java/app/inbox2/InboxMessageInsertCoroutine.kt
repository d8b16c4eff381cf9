/*
 * Stores one inbox message as a row of the inboxfeed table and, when the caller marks it as the
 * last item, runs the caller's callback; with no open dataBase nothing happens, callback included.
 */
package app.inbox2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.pritevan.feature.inboxmessage.InboxFeedMessage
import com.pritevan.storage.db.dao.inboxmessage.inboxfeed.InboxFeedDBHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun InboxMessageInsertCoroutine(
    dbHelper: InboxFeedDBHelper,
    message: InboxFeedMessage,
    isLastItem: Boolean,
    callback: (() -> Unit)?
) {
    dbHelper.dataBase?.let { db ->
        val contentValues = ContentValues().apply {
            put("MC_ID", message.mcID)
            put("IS_READ", message.isRead)
            put("SENT_AT", message.sentAt)
            put("URL", message.url)
            put("URL_EXPIRE_AT", message.urlExpireAt)
            // A null previewData leaves this column out of the insert; otherwise its toString text
            // is stored.
            message.previewData?.let { previewData ->
                put(
                    "INBOX_PREVIEW_DATA",
                    previewData.toString()
                )
            }
        }
        // CONFLICT_REPLACE swaps out a row that clashes on a unique key instead of failing, so
        // saving the same message again overwrites it.
        db.writableDatabase.insertWithOnConflict(
            "inboxfeed",
            null,
            contentValues,
            SQLiteDatabase.CONFLICT_REPLACE
        )
        if (isLastItem) {
            // The callback runs on the main thread, and only for the last message of a save.
            withContext(Dispatchers.Main) {
                callback?.invoke()
            }
        }
    }
}
