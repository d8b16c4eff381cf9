package com.pritevan.feature.log

import android.util.Log

/**
 * The SDK's log, written to logcat under one tag.
 */
object CordialLoggerManager {
    private const val TAG = "CordialSdkLog"

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun warning(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}
