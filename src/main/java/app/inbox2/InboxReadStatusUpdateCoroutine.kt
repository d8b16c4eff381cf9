package app.inbox2

import com.pritevan.storage.db.dao.inboxmessage.inboxfeed.InboxFeedDBHelper

internal suspend fun InboxReadStatusUpdateCoroutine(
    dbHelper: InboxFeedDBHelper,
    isRead: Boolean,
    mcID: String
) {
    // Does nothing when dataBase is null; only mcID is bound as a parameter.
    dbHelper.dataBase?.let { db ->
        val where = " WHERE MC_ID=?"
        val sql = "UPDATE inboxfeed SET IS_READ=" + isRead + where
        db.writableDatabase.execSQL(sql, arrayOf(mcID))
    }
}
