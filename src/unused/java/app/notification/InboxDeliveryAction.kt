/*
 * On an inbox delivery, notifies the optional listener with the message ID, which may be null,
 * then checks for new inbox messages as of now.
 */
package app.notification

import com.pritevan.feature.notification.CordialNotificationProcessService
import com.pritevan.util.TimeUtils

suspend fun InboxDeliveryAction(
    service: CordialNotificationProcessService,
    messageId: String?
) {
    // Inbox Message Listener
    service.configuration.inboxMessageListener?.newInboxMessageDelivered(messageId)

    //Refreshing New Inbox messages
    service.configuration.injection.timestampsInjection().timestampsUseCase.checkNewInboxMessages(
        TimeUtils.getCurrentTime()
    )
}
