/*
 * Packages an incoming RemoteMessage and its messaging service as a () -> Unit; each invoke passes
 * them to a new CordialNotificationProcessService for processing.
 */
package app.notification

import com.pritevan.feature.notification.CordialFirebaseMessagingService
import com.pritevan.feature.notification.CordialNotificationProcessService
import com.google.firebase.messaging.RemoteMessage

class ProcessMessageAction(
    private val service: CordialFirebaseMessagingService,
    private val message: RemoteMessage
) : () -> Unit {
    override
    fun invoke() {
        CordialNotificationProcessService().processMessage(service, message)
    }
}
