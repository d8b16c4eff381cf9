/*
 * Looks up the advertising ID if changed and, on success, sends an app-open system event; a failed
 * lookup only logs a warning with its stack trace.
 */
package app.lifecycle

import com.pritevan.api.CordialApi
import com.pritevan.feature.advertisingid.usecase.AdvertisingIdUseCase
import com.pritevan.feature.log.CordialLoggerManager
import com.pritevan.feature.sendevent.model.property.PropertyValue

suspend fun AppOpenAdvertisingEvent(
    advertisingIdUseCase: AdvertisingIdUseCase
) {
    advertisingIdUseCase.getAdvertisingIdIfChanged()
        .onSuccess { adId ->
            val properties: Map<String, PropertyValue>? = adId?.let { mapOf("gaid" to PropertyValue.StringProperty(it)) }

            val api = CordialApi()
            api.sendSystemEvent(
                eventName = "crdl_app_open",
                properties = properties
            )
        }
        .onFailure { err ->
            CordialLoggerManager.warning("Error getting Advertising ID: ${err.stackTraceToString()}")
        }
}
