/*
 * Starts an upsert of the captured requests in the repository, passing an UpsertContactsCallback
 * built from the same listener, use case and requests so that the result is handled with them.
 */
package app.evvirex

import com.pritevan.feature.evvirex.model.OnSetContactRequestFromDBListener
import com.pritevan.feature.evvirex.usecase.EvviRexUseCaseImpl
import com.pritevan.feature.evvirex.usecase.UpsertContactsCallback

internal class UpsertContactsAction(
    private val useCase: EvviRexUseCaseImpl,
    private val requests: List<Any>,
    private val listener: OnSetContactRequestFromDBListener
) : () -> Unit {
    override fun invoke() {
        useCase.repository.upsertContacts(requests, UpsertContactsCallback(listener, useCase, requests))
    }
}
