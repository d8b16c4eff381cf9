/*
 * Sends each inbox-feed storage operation through BaseDBHelper's doAsyncDbCall and passes itself
 * as the helper to every call object. Clearing and reading hand a ready call object to
 * doAsyncDbCall. The read-status update and the single insert pass a lambda that builds the
 * coroutine object. The list insert is routed through clear() instead of being dispatched
 * directly.
 */
package com.pritevan.storage.db.dao.inboxmessage.inboxfeed

import com.pritevan.feature.inboxmessage.InboxFeedMessage
import com.pritevan.storage.db.dao.BaseDBHelper
import app.inbox2.ClearInboxMessagesCall
import app.inbox2.GetInboxMessagesCall
import app.inbox2.InboxMessageInsertCoroutine
import app.inbox2.InboxReadStatusUpdateCoroutine
import app.inbox2.InsertInboxMessagesCall

internal class InboxFeedDBHelper : BaseDBHelper(), InboxFeedDao {

    override fun insert(inboxMessages: List<InboxFeedMessage>, onSaveRequestListener: (() -> Unit)?) {
        // The insert call goes to clear() as its completion listener, so writing the list depends
        // on that listener being invoked.
        clear(InsertInboxMessagesCall(inboxMessages, this, onSaveRequestListener))
    }

    override fun clear(onCompleteListener: (() -> Unit)?) {
        doAsyncDbCall(
            ClearInboxMessagesCall(
                this,
                onCompleteListener
            )
        )
    }

    override fun getInboxMessages(onInboxMessageListener: ((List<InboxFeedMessage>) -> Unit)?) {
        doAsyncDbCall(
            GetInboxMessagesCall(
                this,
                onInboxMessageListener
            )
        )
    }

    override fun updateInboxMessageReadStatus(mcID: String, isRead: Boolean) {
        doAsyncDbCall {
            InboxReadStatusUpdateCoroutine(
                this,
                isRead,
                mcID
            )
        }
    }

    /**
     * The null listener and isLastItem = true defaults come from InboxFeedDao, because Kotlin
     * forbids restating them on an override.
     */
    override fun insert(inboxMessage: InboxFeedMessage, onSaveRequestListener: (() -> Unit)?, isLastItem: Boolean) {
        doAsyncDbCall {
            InboxMessageInsertCoroutine(
                this,
                inboxMessage,
                isLastItem,
                onSaveRequestListener
            )
        }
    }

}
