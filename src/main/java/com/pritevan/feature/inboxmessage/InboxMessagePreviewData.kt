package com.pritevan.feature.inboxmessage

import org.json.JSONObject

/**
 * Data model representing the preview information for an Inbox message.
 *
 * This class holds the essential content used to render a message in the inbox feed,
 * including titles, descriptions, call-to-action text, and visual assets.
 *
 * @property title The headline of the message.
 * @property description The main body text or summary of the message.
 * @property cta The label for the call-to-action button.
 * @property imageUrl The remote URL of the preview image.
 * @property deepLink The deep link of the message.
 */

data class InboxMessagePreviewData internal constructor(
    val title: String?,
    val description: String?,
    val cta: String?,
    val imageUrl: String?,
    val deepLink: String?
) {

    /**
     * The local file path to the cached image asset.
     *
     * This is typically populated after the SDK downloads and saves the image
     * from [imageUrl].
     */
    var imagePath: String? = null

    /**
     * Serialize this InboxMessagePreviewData object to a JSON String
     *
     * @return String A string containing the JSON representation, or an empty string if all fields are null.
     */
    override fun toString(): String {
        // Only the five constructor fields decide emptiness. An object holding just imagePath
        // still serializes to "".
        if (title == null && description == null && cta == null && imageUrl == null && deepLink == null) {
            return ""
        }

        // Null fields are left out rather than written as JSON null, so a reader finds the key
        // missing. The key names must match those InboxMessageMapper reads.
        val previewDataObject = JSONObject()
        title?.let { previewDataObject.put("crdl_inbox_title", it) }
        description?.let { previewDataObject.put("crdl_inbox_description", it) }
        cta?.let { previewDataObject.put("crdl_cta_text", it) }
        imageUrl?.let { previewDataObject.put("crdl_inbox_image", it) }
        imagePath?.let { previewDataObject.put("crdl_inbox_image_path", it) }
        deepLink?.let { previewDataObject.put("crdl_inbox_deep_link", it) }

        // Because this replaces the generated data class toString, string templates and logging
        // also produce this JSON.
        return previewDataObject.toString()
    }
}
