package app.inbox2

import com.pritevan.storage.db.dao.inboxmessage.inboxfeed.InboxFeedDBHelper

internal suspend fun InboxReadStatusUpdateCoroutine(
    dbHelper: InboxFeedDBHelper,
    isRead: Boolean,
    mcID: String
) {
    // Does nothing when dataBase is null. The flag is bound as 1 or 0, which every SQLite reads.
    dbHelper.dataBase?.let { db ->
        val where = " WHERE MC_ID=?"
        val sql = "UPDATE inboxfeed SET IS_READ=?" + where
        db.writableDatabase.execSQL(sql, arrayOf(isRead, mcID))
    }
}
