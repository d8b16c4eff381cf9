/*
 * Packages a new push token and its messaging service as a () -> Unit; each invoke hands them to a
 * newly created CordialNotificationProcessService.
 */
package app.notification

import com.pritevan.feature.notification.CordialFirebaseMessagingService
import com.pritevan.feature.notification.CordialNotificationProcessService

class NewTokenAction(
    private val service: CordialFirebaseMessagingService,
    private val token: String
) : () -> Unit {
    override fun invoke() {
        CordialNotificationProcessService().processNewToken(service, token)
    }
}
