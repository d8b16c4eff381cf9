package com.pritevan.feature.inboxmessage.ui.feed.model

import java.io.Serializable

/**
 * Look of the inbox feed screen; a null value keeps the default.
 *
 * @property title The toolbar title
 * @property actionBarOptions The toolbar colours
 * @property backgroundColor The feed background colour
 * @property itemOptions The look of the message cards
 */
data class InboxFeedOptions(
    val title: String?,
    val actionBarOptions: InboxFeedActionBarOptions?,
    val backgroundColor: Int?,
    val itemOptions: InboxFeedItemOptions?
) : Serializable
