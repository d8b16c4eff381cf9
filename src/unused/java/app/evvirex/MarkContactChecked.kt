/*
 * Action that calls setChecked(true) on the use case each time it is invoked.
 */
package app.evvirex

import com.pritevan.feature.evvirex.usecase.EvviRexUseCaseImpl

internal class MarkContactChecked(private val useCase: EvviRexUseCaseImpl) : () -> Unit {
    override fun invoke() {
        useCase.setChecked(true)
    }
}
