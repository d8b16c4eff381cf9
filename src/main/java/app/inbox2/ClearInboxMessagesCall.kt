package app.inbox2

import app.image.InvokeCoroutine
import com.pritevan.storage.db.dao.inboxmessage.inboxfeed.InboxFeedDBHelper

internal class ClearInboxMessagesCall(
    private val dbHelper: InboxFeedDBHelper,
    private val onCompleteListener: (() -> Unit)?
) : suspend () -> Unit {
    /**
     * The listener runs on the DB thread, right after the rows are deleted. When dataBase is null
     * nothing is deleted and the listener never runs.
     */
    override suspend fun invoke() {
        dbHelper.dataBase?.let { db ->
            db.writableDatabase.delete("inboxfeed", null, null)
            onCompleteListener?.let { InvokeCoroutine(it)() }
        }
    }
}
