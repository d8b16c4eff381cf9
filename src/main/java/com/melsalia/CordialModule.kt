/*
 * Forwards each JS spec method to one of two helper objects and turns three in-app broadcasts into
 * JS events. On the broadcast path, a receiver object unpacks the intent's extras and calls a
 * private emit method here. That method delegates to the inbox helper, which posts the event
 * through the device event emitter. The two helper instances and the three registered receivers
 * make up the module's state and last as long as the module does.
 */
package com.melsalia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

/**
 * Native side of the "MelsaLia" module. Calls are forwarded to the general and inbox
 * implementations. The three broadcast receivers are registered in the constructor, so SDK
 * broadcasts reach JS as soon as the module exists, and unregistered when the host invalidates it.
 */
class CordialModule(private val reactContext: ReactApplicationContext) :
    NativeCordialSDKSpec(reactContext) {

    /**
     * One helper of each kind per module instance, so every forwarded call below reaches the same
     * object.
     */
    private var implementation = CordialModuleImpl()
    private var inboxModuleImplementation = CordialInboxModuleImpl()

    /**
     * The mcID sits two levels deep: a string under key mcID inside a Bundle stored under key
     * bundle in the extras. If any level is missing, the broadcast is dropped and no event is
     * sent.
     */
    private val inboxMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.extras?.let { extras ->
                extras.getBundle("bundle")?.let { bundle ->
                    bundle.getString("mcID")?.let { mcID ->
                        emitInboxMessageEvent(mcID)
                    }
                }
            }
        }
    }

    /**
     * The intent's contents are ignored, so any broadcast with the matching action triggers the
     * availability event.
     */
    private val inboxMessageAvailabilityReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            emitInboxMessageAvailable()
        }
    }

    /**
     * Bundle.getInt returns 0 when inboxFeedUnreadCount is absent, so a bundle without the count
     * still emits an event with 0; a missing bundle emits nothing.
     */
    private val inboxFeedOnUnreadCountChangedReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                intent.extras?.let { extras ->
                    extras.getBundle("bundle")?.let { bundle ->
                        emitInboxFeedOnUnreadCountChanged(bundle.getInt("inboxFeedUnreadCount"))
                    }
                }
            }
        }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the receiver
     * objects above already exist here; moving this block above them would register null
     * references.
     */
    init {
        initNewInboxMessageBroadcastReceiver(reactContext)
        initNewInboxMessageAvailableBroadcastReceiver(reactContext)
        initInboxFeedOnUnreadCountChangedBroadcastReceiver(reactContext)
    }

    /**
     * Each receiver is unregistered once, matching its single registration in init.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this must run only once per module.
     */
    override fun invalidate() {
        super.invalidate()
        reactContext.unregisterReceiver(inboxMessageReceiver)
        reactContext.unregisterReceiver(inboxMessageAvailabilityReceiver)
        reactContext.unregisterReceiver(inboxFeedOnUnreadCountChangedReceiver)
    }

    private fun initNewInboxMessageBroadcastReceiver(reactContext: ReactApplicationContext) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("NewInboxMessageBroadcastReceiverFilter")
        // RECEIVER_NOT_EXPORTED exists only from Android 13 (TIRAMISU), so older versions use the
        // two-argument overload; on newer versions the flag keeps other apps' broadcasts from
        // reaching the receiver. Senders must use this exact action string, and the two methods
        // below follow the same pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            reactContext.registerReceiver(inboxMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            reactContext.registerReceiver(inboxMessageReceiver, intentFilter)
        }
    }

    private fun initNewInboxMessageAvailableBroadcastReceiver(reactContext: ReactApplicationContext) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("NewInboxMessageAvailableBroadcastReceiverFilter")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            reactContext.registerReceiver(inboxMessageAvailabilityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            reactContext.registerReceiver(inboxMessageAvailabilityReceiver, intentFilter)
        }
    }

    private fun initInboxFeedOnUnreadCountChangedBroadcastReceiver(reactContext: ReactApplicationContext) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("InboxFeedOnUnreadCountChangedReceiverFilter")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            reactContext.registerReceiver(inboxFeedOnUnreadCountChangedReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            reactContext.registerReceiver(inboxFeedOnUnreadCountChangedReceiver, intentFilter)
        }
    }

    override fun getName(): String {
        return NAME
    }

    override fun setContact(primaryKey: String?) {
        implementation.setContact(primaryKey)
    }

    override fun requestPushNotificationsPermission(permissionOptions: ReadableMap?) {
        implementation.requestPushNotificationsPermission(permissionOptions)
    }

    override fun processDeepLink(url: String) {
        implementation.processDeepLink(url)
    }

    override fun processPushNotificationDeepLink() {
        implementation.processPushNotificationDeepLink(reactApplicationContext)
    }

    override fun evviRex(attributes: ReadableMap) {
        implementation.evviRex(attributes)
    }

    override fun sendCustomEvent(eventName: String, properties: ReadableMap) {
        implementation.sendCustomEvent(eventName, properties)
    }

    override fun evviRexCart(cartItems: ReadableArray) {
        implementation.evviRexCart(cartItems)
    }

    override fun sendContactOrder(orderMap: ReadableMap) {
        implementation.sendContactOrder(orderMap)
    }

    override fun unsetContact() {
        implementation.unsetContact()
    }

    /**
     * The promise is passed through unchanged; this method neither resolves nor rejects it.
     */
    override fun getContactPrimaryKey(promise: Promise) {
        implementation.getContactPrimaryKey(promise)
    }

    override fun getCurrentMcID(promise: Promise) {
        implementation.getCurrentMcID(promise)
    }

    override fun setCurrentMcID(mcID: String) {
        implementation.setCurrentMcID(mcID)
    }

    override fun flushEvents() {
        implementation.flushEvents()
    }

    /**
     * Callbacks are passed through untouched; the inbox helper converts the page before it calls
     * onSuccess.
     */
    override fun fetchInboxMessages(
        pageRequest: ReadableMap,
        inboxFilter: ReadableMap,
        onSuccess: Callback,
        onFailure: Callback
    ) {
        inboxModuleImplementation.fetchInboxMessages(
            pageRequest,
            inboxFilter,
            onSuccess,
            onFailure
        )
    }

    override fun fetchInboxMessageContent(mcID: String, onSuccess: Callback, onFailure: Callback) {
        inboxModuleImplementation.fetchInboxMessageContent(mcID, onSuccess, onFailure)
    }

    override fun sendInboxMessageReadEvent(mcID: String) {
        inboxModuleImplementation.sendInboxMessageReadEvent(mcID)
    }

    override fun markInboxMessagesRead(mcIDs: ReadableArray) {
        inboxModuleImplementation.markInboxMessagesRead(mcIDs)
    }

    override fun markInboxMessagesUnread(mcIDs: ReadableArray) {
        inboxModuleImplementation.markInboxMessagesUnread(mcIDs)
    }

    override fun deleteInboxMessage(mcID: String) {
        inboxModuleImplementation.deleteInboxMessage(mcID)
    }

    private fun emitInboxMessageEvent(mcID: String) {
        inboxModuleImplementation.emitInboxMessageEvent(reactApplicationContext, mcID)
    }

    private fun emitInboxMessageAvailable() {
        // Clear the stored availability flag before notifying JS
        val preferences: SharedPreferences =
            reactContext.getSharedPreferences("inboxMessageAvailability", Context.MODE_PRIVATE)
        // commit writes synchronously, so the removal is stored before the event is sent; removing
        // an absent key has no effect.
        val editor = preferences.edit()
        editor.remove("isAvailable")
        editor.commit()

        inboxModuleImplementation.emitInboxMessageAvailableEvent(reactContext)
    }

    /**
     * JS numbers arrive through the bridge as Double, and the value is forwarded without
     * conversion.
     */
    override fun inAppMessageShow(type: Double) {
        implementation.inAppMessageShow(type)
    }

    override fun inAppMessageShowDelayed() {
        implementation.inAppMessageShowDelayed()
    }

    override fun getDeviceID(promise: Promise) {
        implementation.getDeviceID(promise)
    }

    override fun displayInboxFeed(options: ReadableMap) {
        inboxModuleImplementation.displayInboxFeed(options)
    }

    /**
     * Called from the unread-count receiver, so unreadCount may be the default 0 described there.
     */
    private fun emitInboxFeedOnUnreadCountChanged(unreadCount: Int) {
        inboxModuleImplementation.emitInboxFeedOnUnreadCountChanged(reactContext, unreadCount)
    }
}
