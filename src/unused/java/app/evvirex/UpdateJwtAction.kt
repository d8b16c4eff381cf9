/*
 * Action that asks the use case's security use case to update the JWT.
 */
package app.evvirex

import com.pritevan.feature.evvirex.usecase.EvviRexUseCaseImpl

internal class UpdateJwtAction(private val useCase: EvviRexUseCaseImpl) : () -> Unit {
    override fun invoke() {
        useCase.sdkSecurityUseCase.updateJWT()
    }
}
