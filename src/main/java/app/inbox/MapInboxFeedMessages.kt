/*
 * Converts every message on a fetched page to feed form and caches the resulting list through the
 * API.
 */
package app.inbox

import com.pritevan.api.internal.InternalInboxMessageApi
import com.pritevan.feature.inboxmessage.InboxMessage
import com.pritevan.feature.inboxmessage.InboxMessageMapper
import com.pritevan.network.request.Page

suspend fun MapInboxFeedMessages(
    inboxMessages: Page<InboxMessage>,
    api: InternalInboxMessageApi
) {
    // An empty page still makes this call, with an empty list.
    api.cacheInboxFeed(inboxMessages.content.map { message ->
        InboxMessageMapper.convertInboxMessageToInboxFeedMessage(message)
    })
}
