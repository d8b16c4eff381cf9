package com.daldario.mobile

import android.app.Application
import com.pritevan.api.CordialApiConfiguration

/**
 * The app: it initializes the SDK from its build values when it starts.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        CordialApiConfiguration.getInstance().initialize(
            this,
            BuildConfig.CORDIAL_ACCOUNT_KEY,
            BuildConfig.CORDIAL_CHANNEL_KEY,
            BuildConfig.CORDIAL_EVENTS_STREAM_URL,
            BuildConfig.CORDIAL_MESSAGE_HUB_URL
        )
    }
}
