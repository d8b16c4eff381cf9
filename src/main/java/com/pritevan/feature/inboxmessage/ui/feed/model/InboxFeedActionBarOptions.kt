package com.pritevan.feature.inboxmessage.ui.feed.model

import java.io.Serializable

/**
 * Toolbar colours of the inbox feed screen, as colour ints.
 *
 * @property backgroundColor The toolbar background colour
 * @property titleColor The title and up arrow colour
 */
data class InboxFeedActionBarOptions(
    val backgroundColor: Int?,
    val titleColor: Int?
) : Serializable
