/*
 * Builds and posts a high-priority, auto-cancelling push notification from a RemoteMessage: it
 * downloads and compresses the payload image, attaches tap and dismiss intents, fills in a simple
 * or carousel layout, adds sound and posts it. mtId is the notification ID, so posting again with
 * the same mtId replaces the notification already shown.
 */
package app.notification

import android.content.Context
import android.graphics.Bitmap

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.pritevan.feature.notification.CordialNotification
import com.pritevan.feature.notification.CordialNotificationPendingIntent
import com.pritevan.feature.notification.carousel.Carousel
import com.pritevan.feature.notification.util.PushNotificationPayloadUtils
import com.pritevan.util.BitmapUtils
import com.pritevan.util.downloadImage
import com.google.firebase.messaging.RemoteMessage

suspend fun NotificationBuildCoroutine(
    message: RemoteMessage,
    context: Context,
    channelId: String,
    cordialNotification: CordialNotification,
    mtId: Int
) {

    val imageURL = message.data["imageURL"]
    val originalAvatar = imageURL.downloadImage()
    // The compressed avatar, possibly null, is what both layouts receive.
    val avatar: Bitmap? = BitmapUtils.compressBitmap(imageURL, originalAvatar)

    val mBuilder: NotificationCompat.Builder =
        NotificationCompat.Builder(context, channelId)
            .setSmallIcon(cordialNotification.getNotificationIcon(context))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(
                CordialNotificationPendingIntent.createOnClickedIntent(
                    context,
                    message,
                    mtId
                )
            )
            .setDeleteIntent(
                CordialNotificationPendingIntent.createOnDismissedIntent(
                    context,
                    message,
                    mtId
                )
            )
            .setAutoCancel(true)

    // The payload decides the layout; both branches fill in the same builder before sound is added
    // and the notification is posted.
    if (!PushNotificationPayloadUtils.isCarouselNotification(message)) {
        cordialNotification.buildSimpleNotification(mBuilder, message, avatar)
    } else {
        val carousel = Carousel(mBuilder)
        carousel.addCarouselToNotification(context, message, avatar, mtId)
    }

    // Sound goes on the builder last but before build(), since settings added after build() would
    // not reach the posted notification.
    cordialNotification.setNotificationSound(context, message, mBuilder)
    val notificationManager: NotificationManagerCompat =
        NotificationManagerCompat.from(context)
    notificationManager.notify(mtId, mBuilder.build())
}
