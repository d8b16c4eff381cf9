/*
 * A no-argument Boolean check that delegates to isJwtTokenNotEmpty on the given use case.
 */
package app.evvirex

import com.pritevan.feature.evvirex.usecase.EvviRexUseCaseImpl

internal class JwtTokenPresentCheck(private val useCase: EvviRexUseCaseImpl) : () -> Boolean {
    override fun invoke(): Boolean {
        return useCase.isJwtTokenNotEmpty()
    }
}
