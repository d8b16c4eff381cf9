/*
 * Starts a token request, passing the use case and success handler along inside a callback.
 */
package app.security

import com.pritevan.feature.sdksecurity.usecase.SDKSecurityUseCaseImpl

internal class UpdateJwtAction(
    private val securityUseCase: SDKSecurityUseCaseImpl,
    private val onSuccess: () -> Unit
) : () -> Unit {

    /**
     * Requests a new JWT token.
     */
    override fun invoke() {
        // onSuccess is not run here; only the callback receives it.
        securityUseCase.b.getJWTToken(
            UpdateJwtCallback(
                securityUseCase,
                onSuccess
            )
        )
    }
}
