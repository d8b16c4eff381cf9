/*
 * Takes a list of requests: an empty list clears the shared sending flag and calls onEmpty, and
 * any other list gets device IDs and is then upserted.
 */
package app.evvirex

import com.pritevan.feature.evvirex.usecase.EvviRexUseCaseImpl
import com.pritevan.storage.db.SendingCacheState

internal class CachedContactsHandler(
    private val onEmpty: (() -> Unit)?,
    private val useCase: EvviRexUseCaseImpl
) : (List<Any>) -> Unit {
    override fun invoke(evviRexRequests: List<Any>) {
        if (evviRexRequests.isEmpty()) {
            // The flag is cleared before onEmpty runs, so that callback already sees it as false.
            SendingCacheState.sendingEvviRex.set(false)
            onEmpty?.invoke()
        } else {
            useCase.addDeviceIDToEvviRexRequests(evviRexRequests)
            useCase.upsertCachedContacts(evviRexRequests)
        }
    }
}
