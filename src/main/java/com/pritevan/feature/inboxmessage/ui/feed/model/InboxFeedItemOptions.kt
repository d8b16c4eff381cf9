package com.pritevan.feature.inboxmessage.ui.feed.model

import java.io.Serializable

/**
 * Look of a message card in the inbox feed.
 *
 * @property title The card title text
 * @property description The card description text
 * @property cta The call-to-action text
 * @property backgroundColor The card background colour
 */
data class InboxFeedItemOptions(
    val title: InboxFeedTextSettings?,
    val description: InboxFeedTextSettings?,
    val cta: InboxFeedTextSettings?,
    val backgroundColor: Int?
) : Serializable
