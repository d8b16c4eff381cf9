/*
 * When there is no network connection, hands the listener, the captured requests and a log message
 * to handleSystemError.
 */
package app.evvirex

import com.pritevan.feature.evvirex.model.OnSetContactRequestFromDBListener
import com.pritevan.feature.evvirex.usecase.EvviRexUseCaseImpl

internal class NoNetworkErrorHandler(
    private val useCase: EvviRexUseCaseImpl,
    private val listener: OnSetContactRequestFromDBListener,
    private val requests: List<Any>
) : () -> Unit {
    override fun invoke() {
        useCase.handleSystemError(
            listener,
            requests,
            "Failed to set contact because there is no network connection, saving set contact request to the cache",
            null
        )
    }
}
