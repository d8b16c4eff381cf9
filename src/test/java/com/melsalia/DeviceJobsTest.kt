/*
 * Checks the module's device-side jobs under Robolectric: the current mcID, opening deep links,
 * replaying a stored push deep link, the notification permission screen, in-app display modes and
 * SDK broadcasts turned into JavaScript events. Started activities are read from the application's
 * shadow, and emitted events from the events list, in order.
 */
package com.melsalia

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.facebook.react.bridge.ReadableMap
import com.pritevan.api.CordialApiConfiguration
import com.pritevan.feature.inappmessage.model.InAppMessageDelayShowType
import com.pritevan.feature.notification.permission.ui.NotificationPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DeviceJobsTest : ModuleHarness() {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun currentMcIdIsKept() {
        module.setCurrentMcID("mc-7")
        assertEquals("mc-7", resolved { module.getCurrentMcID(it) })
    }

    @Test
    fun deepLinkOpensAView() {
        module.processDeepLink("https://shop.example/item/1")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://shop.example/item/1", intent.dataString)
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, so the
        // test requires it on the view intent.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun storedPushDeepLinkIsEmittedOnce() {
        // Seeds the stored link and the inbox availability flag straight into the preference files
        // before the module is asked to process them.
        app.getSharedPreferences("deepLinks", Context.MODE_PRIVATE).edit()
            .putString("deepLinkURL", "https://shop.example/a").putString("fallbackURL", "https://shop.example").commit()
        app.getSharedPreferences("inboxMessageAvailability", Context.MODE_PRIVATE).edit()
            .putBoolean("isAvailable", true).commit()

        module.processPushNotificationDeepLink()
        assertEquals(listOf("requestedToOpenDeepLink", "subscribeToNewInboxMessagesAvailable"), events.map { it.first })
        val link = events[0].second as ReadableMap
        assertEquals("https://shop.example/a", link.getString("deepLinkURL"))
        assertEquals("https://shop.example", link.getString("fallbackURL"))

        // A second call emits nothing more, so the stored link and availability flag are used up
        // by the first call.
        module.processPushNotificationDeepLink()
        assertEquals(2, events.size)
    }

    @Test
    fun permissionActivityAsksAndFinishesOnEitherAnswer() {
        module.requestPushNotificationsPermission(null)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NotificationPermissionActivity::class.java.name, intent.component!!.className)

        // Runs once per answer with a fresh activity from the same intent. Each must request
        // exactly POST_NOTIFICATIONS, stay open until answered, then finish whether denied or
        // granted. This relies on the runtime being API 33 or later, where onCreate takes the
        // request branch.
        for (answer in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            val activity = Robolectric.buildActivity(NotificationPermissionActivity::class.java, intent).create().get()
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
            assertFalse(activity.isFinishing)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun inAppDisplayModes() {
        val mode = CordialApiConfiguration.getInstance().inAppMessageDelayMode
        module.inAppMessageShowDelayed()
        assertTrue(mode.isDelayed)
        // A delay of 0.0 selects NEXT_APP_OPEN and clears the delayed flag; 1.0 then selects
        // IMMEDIATELY.
        module.inAppMessageShow(0.0)
        assertEquals(InAppMessageDelayShowType.NEXT_APP_OPEN, mode.showType)
        assertFalse(mode.isDelayed)
        module.inAppMessageShow(1.0)
        assertEquals(InAppMessageDelayShowType.IMMEDIATELY, mode.showType)
    }

    /**
     * Limits the broadcast to this app's package so its own receivers get it, and idles the main
     * looper so they run before the caller asserts.
     */
    private fun broadcast(action: String, bundle: Bundle) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtra("bundle", bundle))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun sdkBroadcastsReachJavaScript() {
        // A new-message broadcast without an mcID emits no event.
        broadcast("NewInboxMessageBroadcastReceiverFilter", Bundle())
        assertTrue(events.isEmpty())

        broadcast("NewInboxMessageBroadcastReceiverFilter", Bundle().apply { putString("mcID", "m1") })
        broadcast("NewInboxMessageAvailableBroadcastReceiverFilter", Bundle())
        broadcast("InboxFeedOnUnreadCountChangedReceiverFilter", Bundle().apply { putInt("inboxFeedUnreadCount", 4) })
        // Each remaining broadcast maps to one event with its payload: the mcID, nothing for
        // availability, and the unread count 4.
        assertEquals(
            listOf(
                "subscribeToNewInboxMessageReceived" to "m1",
                "subscribeToNewInboxMessagesAvailable" to null,
                "subscribeToNewInboxOnUnreadCountChanged" to 4
            ),
            events
        )
    }
}
