/*
 * Asks the use case for a changed advertising ID and reports it as a system event; a failed lookup
 * is only logged as a warning with its stack trace.
 */
package app.notification

import com.pritevan.api.CordialApi
import com.pritevan.feature.advertisingid.usecase.AdvertisingIdUseCase
import com.pritevan.feature.log.CordialLoggerManager
import com.pritevan.feature.sendevent.model.property.PropertyValue

suspend fun AdvertisingIdSendCoroutine(
    util: AdvertisingIdUseCase,
    subscribe: String,
    token: String?
) {
    util.getAdvertisingIdIfChanged()
        .onSuccess { advertisingId ->
            CordialApi().sendSystemEvent(
                subscribe,
                token,
                advertisingId?.let {
                    // A null ID still sends the event, with null in place of a property map.
                    mapOf("gaid" to PropertyValue.StringProperty(it))
                }
            )
        }
        .onFailure { exception ->
            CordialLoggerManager.warning(
                "Error getting Advertising ID: ${exception.stackTraceToString()}"
            )
        }
}
