/*
 * When the JWT is missing, hands the listener, the captured requests and a log message to
 * handleSystemError, together with a follow-up action.
 */
package app.evvirex

import com.pritevan.feature.evvirex.model.OnSetContactRequestFromDBListener
import com.pritevan.feature.evvirex.usecase.EvviRexUseCaseImpl

internal class JwtAbsentErrorHandler(
    private val useCase: EvviRexUseCaseImpl,
    private val listener: OnSetContactRequestFromDBListener,
    private val requests: List<Any>
) : () -> Unit {
    override fun invoke() {
        useCase.handleSystemError(
            listener,
            requests,
            "Failed to set contact because the jwt is absent, saving set contact request to the cache",
            UpdateJwtAction(useCase)
        )
    }
}
