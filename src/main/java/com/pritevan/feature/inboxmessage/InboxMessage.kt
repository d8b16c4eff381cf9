package com.pritevan.feature.inboxmessage

/**
 * A message of the Cordial Inbox as the message hub returns it.
 *
 * @property mcID Message consumer id
 * @property isRead Is the message marked as read.
 * @property sentAt Message sent date, as ISO-8601 text
 * @property previewData Message metadata as JSON text, or null when the message has none
 */
data class InboxMessage internal constructor(
    val mcID: String,
    val isRead: Boolean,
    val sentAt: String,
    val previewData: String?
)
