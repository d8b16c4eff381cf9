package app.inbox2

import com.pritevan.feature.inboxmessage.InboxFeedMessage
import com.pritevan.storage.db.dao.inboxmessage.inboxfeed.InboxFeedDBHelper

internal class InsertInboxMessagesCall(
    private val inboxMessages: List<InboxFeedMessage>,
    private val dbHelper: InboxFeedDBHelper,
    private val onSaveRequestListener: (() -> Unit)?
) : () -> Unit {
    /**
     * Queues one insert per message; only the last one calls the listener, once all are stored.
     */
    override fun invoke() {
        inboxMessages.forEachIndexed { index, message ->
            dbHelper.insert(message, onSaveRequestListener, isLastItem = index == inboxMessages.lastIndex)
        }
    }
}
