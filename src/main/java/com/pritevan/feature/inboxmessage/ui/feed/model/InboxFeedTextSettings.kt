package com.pritevan.feature.inboxmessage.ui.feed.model

import android.util.TypedValue
import android.widget.TextView
import com.pritevan.util.type.Sp
import java.io.Serializable

/**
 * Colour and size of a text in the inbox feed.
 *
 * @property color The text colour
 * @property size The text size
 */
data class InboxFeedTextSettings(
    val color: Int?,
    val size: Sp?
) : Serializable

/**
 * Applies the colour and size that [settings] give; the others stay as they are.
 */
fun TextView.setTextSettings(settings: InboxFeedTextSettings?) {
    settings?.color?.let { setTextColor(it) }
    settings?.size?.let { setTextSize(TypedValue.COMPLEX_UNIT_SP, it.value) }
}
