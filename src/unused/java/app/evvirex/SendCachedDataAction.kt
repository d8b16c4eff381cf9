/*
 * Asks the cache manager to send cached data; a null manager makes it a no-op.
 */
package app.evvirex

import com.pritevan.feature.evvirex.usecase.EvviRexUseCaseImpl

internal class SendCachedDataAction(private val useCase: EvviRexUseCaseImpl) : () -> Unit {
    override fun invoke() {
        useCase.cacheManager?.sendCachedData()
    }
}
