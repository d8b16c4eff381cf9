package app.inbox

import com.pritevan.api.internal.InternalInboxMessageApi
import com.pritevan.feature.inboxmessage.InboxMessage
import com.pritevan.network.request.Page
import com.pritevan.storage.preferences.Preferences

/**
 * Passes the total message count of a fetched page to the inbox API.
 */
internal class InboxFeedCountAction(
    private val api: InternalInboxMessageApi,
    private val preferences: Preferences
) : (Page<InboxMessage>) -> Unit {
    override fun invoke(inboxMessages: Page<InboxMessage>) {
        // Uses total rather than the size of content, so the count does not depend on this page's
        // length.
        api.inboxFeedCountChanged(preferences, inboxMessages.total)
    }
}
