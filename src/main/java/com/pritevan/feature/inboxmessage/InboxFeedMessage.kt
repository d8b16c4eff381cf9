package com.pritevan.feature.inboxmessage

/**
 * Represents a message displayed in the Cordial Inbox feed.
 *
 * @property mcID Message consumer id
 * @property isRead Is the message marked as read.
 * @property sentAt Message sent date
 * @property previewData Message preview data
 */
data class InboxFeedMessage internal constructor(
    val mcID: String,
    val isRead: Boolean,
    val sentAt: String,
    val previewData: InboxMessagePreviewData?
) {
    /**
     * Declared in the body rather than the constructor, so these are left out of the data class
     * equals, hashCode, copy and toString.
     */
    internal var url: String? = null
    internal var urlExpireAt: String? = null
}
