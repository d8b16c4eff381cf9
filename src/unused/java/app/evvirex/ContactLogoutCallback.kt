/*
 * Takes a status code; only a zero status calls setContactIfNotLoggedOut with true.
 */
package app.evvirex

import com.pritevan.feature.evvirex.usecase.EvviRexUseCaseImpl

internal class ContactLogoutCallback(private val useCase: EvviRexUseCaseImpl) : (Int) -> Unit {
    override fun invoke(status: Int) {
        if (status == 0) {
            useCase.setContactIfNotLoggedOut(true)
        }
    }
}
