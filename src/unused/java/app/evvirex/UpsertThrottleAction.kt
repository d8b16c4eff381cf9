/*
 * Hands sendCachedUpsertContacts(null) to the shared evviRex throttler as a block instead of
 * calling it directly, so the throttler decides when it runs.
 */
package app.evvirex

import com.pritevan.feature.throttler.ThrottlerManager
import com.pritevan.feature.evvirex.usecase.EvviRexUseCaseImpl

internal class UpsertThrottleAction(private val useCase: EvviRexUseCaseImpl) : () -> Unit {
    override fun invoke() {
        ThrottlerManager.evviRexThrottler.throttle {
            useCase.sendCachedUpsertContacts(null)
        }
    }
}
