package com.pritevan.feature.inboxmessage

import com.pritevan.api.CordialApiConfiguration
import com.pritevan.util.BitmapUtils
import com.pritevan.util.JsonUtils

/**
 * Mapping utility between core Inbox entities and the public-facing feed models.
 *
 * This object is responsible for downloading/storing image assets and converting
 * raw [InboxMessage] data into [InboxFeedMessage] instances suitable for the UI layer.
 */
object InboxMessageMapper {

    /**
     * Transforms an [InboxMessage] from the persistence layer into an [InboxFeedMessage].
     *
     * @param inboxMessage The source message to transform.
     * @return A [InboxFeedMessage] containing the message data and preview data.
     */
    suspend fun convertInboxMessageToInboxFeedMessage(inboxMessage: InboxMessage): InboxFeedMessage {

        // The stored preview JSON is read back into a map of the same keys that
        // InboxMessagePreviewData.toString writes.
        val previewDataMap = JsonUtils.getMapFromJson(inboxMessage.previewData)

        val previewData = getInboxMessagePreviewData(
            inboxMessage.mcID,
            previewDataMap
        )

        return InboxFeedMessage(
            mcID = inboxMessage.mcID,
            isRead = inboxMessage.isRead,
            sentAt = inboxMessage.sentAt,
            previewData = previewData
        )
    }

    /**
     * Generates an [InboxMessagePreviewData] instance from the provided message ID and map.
     *
     * @param mcID The unique ID of the message.
     * @param previewData A map containing preview fields like title and description.
     * @return A [InboxMessagePreviewData] instance or null if [previewData] is null.
     */
    suspend fun getInboxMessagePreviewData(mcID: String, previewData: Map<String, String>?): InboxMessagePreviewData? {
        // With no map there is no preview and no image download.
        if (previewData == null) return null

        val title = previewData["crdl_inbox_title"]
        val description = previewData["crdl_inbox_description"]
        val ctaText = previewData["crdl_cta_text"]
        val imageUrl = previewData["crdl_inbox_image"]
        val context = CordialApiConfiguration.getInstance().context

        // Runs on every conversion, with imageUrl passed through even when null. Its result is
        // kept as the local imagePath.
        val imagePath = BitmapUtils.downloadAndSaveImage(
            context,
            imageUrl,
            mcID
        )

        val deepLink = previewData["crdl_inbox_deep_link"]

        // deepLink is passed by position, so it must stay the fifth constructor parameter.
        return InboxMessagePreviewData(
            title = title,
            description = description,
            cta = ctaText,
            imageUrl = imageUrl,
            deepLink
        ).also {
            // imagePath is not a constructor parameter, so it is set after construction. It also
            // plays no part in equals or hashCode.
            it.imagePath = imagePath
        }
    }

    /**
     * Builds [InboxMessagePreviewData] specifically for items retrieved from the database.
     *
     * @param previewData A map containing preview fields, including local image paths.
     * @return A [InboxMessagePreviewData] instance populated with database values.
     */
    fun getInboxMessagePreviewDataFromDB(previewData: Map<String, String>?) : InboxMessagePreviewData? {
        // Database rows already carry the local path under "crdl_inbox_image_path", so nothing is
        // downloaded here.
        if (previewData == null) return null
        val title = previewData["crdl_inbox_title"]
        val description = previewData["crdl_inbox_description"]
        val ctaText = previewData["crdl_cta_text"]
        val imageUrl = previewData["crdl_inbox_image"]
        val imagePath = previewData["crdl_inbox_image_path"]
        val deepLink = previewData["crdl_inbox_deep_link"]

        return InboxMessagePreviewData(
            title = title,
            description = description,
            cta = ctaText,
            imageUrl = imageUrl,
            deepLink
        ).also {
            it.imagePath = imagePath
        }
    }
}
