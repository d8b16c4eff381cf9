/*
 * Shows no screen of its own. onCreate either asks the system for POST_NOTIFICATIONS or finishes
 * at once, and the answer callback logs the outcome and finishes, so each launch ends in finish
 * whatever the user chooses.
 */
package com.pritevan.feature.notification.permission.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.pritevan.feature.log.CordialLoggerManager

/**
 * Asks for the notification permission (API 33 and later) and finishes once it is answered.
 * Earlier versions need no runtime permission, so it finishes at once.
 */
class NotificationPermissionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
        } else {
            finish()
        }
    }

    /**
     * The requestCode is not compared; this activity makes only the one request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as when the request is cancelled, gives null here and so counts
        // as denied.
        val granted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
        CordialLoggerManager.info("Notification permission ${if (granted) "granted" else "denied"}")
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 1
    }
}
