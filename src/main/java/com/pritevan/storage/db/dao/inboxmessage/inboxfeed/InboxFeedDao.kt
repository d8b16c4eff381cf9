/*
 * Declares the inbox-feed storage operations, whose results and completion arrive through optional
 * callbacks instead of return values.
 */
package com.pritevan.storage.db.dao.inboxmessage.inboxfeed

import com.pritevan.feature.inboxmessage.InboxFeedMessage

interface InboxFeedDao {

    fun insert(inboxMessages: List<InboxFeedMessage>, onSaveRequestListener: (() -> Unit)?)
    /**
     * These defaults also apply to calls made on InboxFeedDBHelper, whose override cannot restate
     * them.
     */
    fun insert(
        inboxMessage: InboxFeedMessage,
        onSaveRequestListener: (() -> Unit)? = null,
        isLastItem: Boolean = true
    )

    fun clear(onCompleteListener: (() -> Unit)? = null)
    fun getInboxMessages(onInboxMessageListener: ((List<InboxFeedMessage>) -> Unit)?)
    fun updateInboxMessageReadStatus(mcID: String, isRead: Boolean)
}
