package com.pritevan.feature.inboxmessage.getinboxmessages.model

import java.util.Date

/**
 * Filters for fetching inbox messages; a null value applies no filter.
 *
 * @property isRead Only read (true) or only unread (false) messages
 * @property fromDate Only messages sent at or after this date
 * @property toDate Only messages sent at or before this date
 */
data class InboxFilterParams(
    val isRead: Boolean? = null,
    val fromDate: Date? = null,
    val toDate: Date? = null
)
