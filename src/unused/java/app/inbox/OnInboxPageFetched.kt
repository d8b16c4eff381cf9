/*
 * Callback for a fetched page that hands the page and the held preferences to the API's
 * fetch-success handler unchanged.
 */
package app.inbox

import com.pritevan.api.internal.InternalInboxMessageApi
import com.pritevan.network.request.Page
import com.pritevan.storage.preferences.Preferences

class OnInboxPageFetched(private val api: InternalInboxMessageApi, private val preferences: Preferences): (Page) -> Unit {
    override fun invoke(inboxMessages: Page) {
        api.onFetchInboxMessagesSuccess(preferences, inboxMessages)
    }
}
