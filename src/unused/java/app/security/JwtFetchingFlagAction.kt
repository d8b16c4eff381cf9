/*
 * Atomically claims the shared JWT-fetching flag, returning true only to the caller that switches
 * it from false.
 */
package app.security

import com.pritevan.storage.db.SendingCacheState

internal class JwtFetchingFlagAction : () -> Boolean {
    companion object {
        val instance = JwtFetchingFlagAction()
    }

    override fun invoke(): Boolean = SendingCacheState.isJWTCurrentlyFetching.compareAndSet(
        /* expectedValue = */ false,
        /* newValue = */ true
    )
}
