/*
 * Boolean check that answers by asking the use case whether the network is available.
 */
package app.evvirex

import com.pritevan.feature.evvirex.usecase.EvviRexUseCaseImpl

internal class NetworkAvailableCheck(private val useCase: EvviRexUseCaseImpl) : () -> Boolean {
    override fun invoke(): Boolean {
        return useCase.isNetworkAvailable()
    }
}
