package com.pritevan.api

import android.content.Context
import com.pritevan.feature.inappmessage.model.InAppMessageDelayMode

/**
 * The SDK's settings, set once by the app in [initialize]. The two URLs are the bases of the
 * SDK's server calls and may be changed afterwards.
 */
class CordialApiConfiguration private constructor() {

    lateinit var context: Context
    var accountKey: String = ""
    var channelKey: String = ""
    var eventsStreamUrl: String = ""
    var messageHubUrl: String = ""

    val inAppMessageDelayMode = InAppMessageDelayMode()

    var inboxMessageCenterEnabled: Boolean = true

    fun initialize(
        context: Context,
        accountKey: String,
        channelKey: String,
        eventsStreamUrl: String,
        messageHubUrl: String
    ) {
        this.context = context.applicationContext ?: context
        this.accountKey = accountKey
        this.channelKey = channelKey
        this.eventsStreamUrl = eventsStreamUrl.trimEnd('/')
        this.messageHubUrl = messageHubUrl.trimEnd('/')
    }

    companion object {
        @get:JvmName("instance")
        val instance = CordialApiConfiguration()

        @JvmStatic
        fun getInstance(): CordialApiConfiguration = instance
    }
}
