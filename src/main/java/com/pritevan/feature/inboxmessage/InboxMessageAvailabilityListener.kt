package com.pritevan.feature.inboxmessage

/**
 * A listener interface that notifies when new data is available in the Inbox
 * and when the unread inbox messages count changes.
 */
interface InboxMessageAvailabilityListener {

    /**
     * Called when new messages are available in the inbox.
     */
    fun newInboxMessagesAvailable()

    /**
     * Called when the number of unread inbox messages changes.
     *
     * @param count The current number of unread messages.
     */
    fun onUnreadCountChanged(count: Int) {}
}
