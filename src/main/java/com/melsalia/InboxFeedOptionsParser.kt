/*
 * Turns the options map that JavaScript passes into the SDK's InboxFeedOptions model, with nested
 * action bar, item and per-text settings. Every read goes through the typed helpers at the bottom,
 * which check that a key is present and of the expected type before reading it.
 */
package com.melsalia

import android.graphics.Color
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.pritevan.feature.inboxmessage.ui.feed.model.InboxFeedActionBarOptions
import com.pritevan.feature.inboxmessage.ui.feed.model.InboxFeedItemOptions
import com.pritevan.feature.inboxmessage.ui.feed.model.InboxFeedOptions
import com.pritevan.feature.inboxmessage.ui.feed.model.InboxFeedTextSettings
import com.pritevan.util.type.sp

/**
 * Reads the inbox feed options that JS passes to displayInboxFeed. Colours are "#RRGGBB" or
 * "#AARRGGBB" strings; a key that is absent, or not of its type, stays null.
 */
object InboxFeedOptionsParser {

    fun parseInboxFeedOptions(options: ReadableMap): InboxFeedOptions {
        // actionBar and item become objects whenever they are maps, even empty ones, with all
        // their fields null; when they are absent the whole sub-options value is null.
        return InboxFeedOptions(
            title = options.stringOrNull("title"),
            actionBarOptions = options.mapOrNull("actionBar")?.let { actionBar ->
                InboxFeedActionBarOptions(
                    backgroundColor = actionBar.colorOrNull("backgroundColor"),
                    titleColor = actionBar.colorOrNull("titleColor")
                )
            },
            backgroundColor = options.colorOrNull("backgroundColor"),
            itemOptions = options.mapOrNull("item")?.let { item ->
                InboxFeedItemOptions(
                    title = item.textSettingsOrNull("title"),
                    description = item.textSettingsOrNull("description"),
                    cta = item.textSettingsOrNull("cta"),
                    backgroundColor = item.colorOrNull("backgroundColor")
                )
            }
        )
    }

    /**
     * size is read as a double, turned into a Float and passed through sp, so {"size": 14} gives
     * 14f.sp; a string size such as "14" gives null.
     */
    private fun ReadableMap.textSettingsOrNull(key: String): InboxFeedTextSettings? =
        mapOrNull(key)?.let { settings ->
            InboxFeedTextSettings(
                color = settings.colorOrNull("color"),
                size = if (settings.isType("size", ReadableType.Number)) settings.getDouble("size").toFloat().sp else null
            )
        }

    /**
     * Only the type is checked here: a string that Color.parseColor cannot read, such as "#12345",
     * makes it throw IllegalArgumentException instead of giving null.
     */
    private fun ReadableMap.colorOrNull(key: String): Int? =
        stringOrNull(key)?.let { Color.parseColor(it) }

    private fun ReadableMap.stringOrNull(key: String): String? =
        if (isType(key, ReadableType.String)) getString(key) else null

    private fun ReadableMap.mapOrNull(key: String): ReadableMap? =
        if (isType(key, ReadableType.Map)) getMap(key) else null

    /**
     * hasKey is checked first, so getType is only asked about keys that exist; a key holding
     * JavaScript null has type Null and so reads as absent.
     */
    private fun ReadableMap.isType(key: String, type: ReadableType): Boolean =
        hasKey(key) && getType(key) == type
}
