package com.pritevan.api

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.pritevan.feature.evvirex.model.attributes.AttributeValue
import com.pritevan.feature.log.CordialLoggerManager
import com.pritevan.feature.notification.permission.ui.NotificationPermissionActivity
import com.pritevan.feature.sendcontactorder.model.Order
import com.pritevan.feature.upsertcontactcart.model.CartItem
import com.pritevan.network.SdkHttpClient
import com.pritevan.storage.preferences.PreferenceKeys
import com.pritevan.storage.preferences.Preferences
import com.pritevan.util.JsonUtils
import com.melsalia.util.TimeUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.UUID

/**
 * The SDK's contact, cart, order and event calls. The contact's primary key, the current mcID and
 * the device id are kept in [Preferences]; what is sent goes to the events stream URL in the
 * background, in call order.
 */
class CordialApi {

    private val configuration get() = CordialApiConfiguration.getInstance()
    private val preferences get() = Preferences(configuration.context)

    val primaryKey: String?
        get() = preferences.getString(PreferenceKeys.PRIMARY_KEY)

    var mcID: String?
        get() = preferences.getString(PreferenceKeys.MC_ID)
        set(value) = preferences.put(PreferenceKeys.MC_ID, value)

    /**
     * One random id for the install, made on first use.
     */
    val deviceIdentifier: String
        get() = synchronized(CordialApi::class.java) {
            preferences.getString(PreferenceKeys.DEVICE_ID)
                ?: UUID.randomUUID().toString().also { preferences.put(PreferenceKeys.DEVICE_ID, it) }
        }

    fun setContact(primaryKey: String?) {
        preferences.put(PreferenceKeys.PRIMARY_KEY, primaryKey)
        post("/contacts", JSONObject())
    }

    fun unsetContact() {
        post("/contacts/logout", JSONObject())
        preferences.put(PreferenceKeys.PRIMARY_KEY, null)
    }

    fun evviRex(attributes: Map<String, AttributeValue>) {
        post("/contacts/attributes", JSONObject().put("attributes", JsonUtils.getJsonFromAttributeValueMap(attributes)))
    }

    fun evviRexCart(cartItems: List<CartItem>) {
        post("/contacts/cart", JSONObject().put("items", JSONArray(cartItems.map { it.toJson() })))
    }

    fun sendContactOrder(order: Order) {
        post("/contacts/orders", JSONObject().put("order", order.toJson()))
    }

    fun sendCustomEvent(eventName: String, properties: Map<String, String>?) {
        queueEvent(eventName, properties, mcID)
    }

    /**
     * Queues an event; the queue is sent in one request when it holds [EVENTS_BULK_SIZE] events.
     */
    internal fun queueEvent(name: String, properties: Map<String, String>?, mcID: String?) {
        val event = JSONObject()
            .put("event", name)
            .put("timestamp", TimeUtils.formatDate(Date()))
            .put("mcID", mcID)
        properties?.let { event.put("properties", JSONObject(it)) }
        val full = synchronized(eventQueue) {
            eventQueue.add(event)
            eventQueue.size >= EVENTS_BULK_SIZE
        }
        if (full) {
            flushEvents()
        }
    }

    /**
     * Sends every queued event in one request.
     */
    fun flushEvents() {
        val events = synchronized(eventQueue) {
            eventQueue.toList().also { eventQueue.clear() }
        }
        if (events.isNotEmpty()) {
            post("/events", JSONObject().put("events", JSONArray(events)))
        }
    }

    /**
     * Opens the url in the app that handles it, or [fallbackUrl] when none does.
     */
    fun openDeepLink(url: String, fallbackUrl: String? = null) {
        val context = configuration.context
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            if (fallbackUrl != null && intent.resolveActivity(context.packageManager) == null) {
                intent.data = Uri.parse(fallbackUrl)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            CordialLoggerManager.error("No app opens the deep link $url")
        }
    }

    fun requestNotificationPermission() {
        val context = configuration.context
        context.startActivity(
            Intent(context, NotificationPermissionActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Sends the body, with the device id and the primary key of the moment, to the events stream.
     */
    private fun post(path: String, body: JSONObject) {
        body.put("deviceId", deviceIdentifier).put("primaryKey", primaryKey ?: JSONObject.NULL)
        SdkHttpClient.enqueue(
            "POST",
            configuration.eventsStreamUrl + path,
            body,
            { CordialLoggerManager.debug("Sent $path") },
            { error -> CordialLoggerManager.error("Sending $path failed: $error") }
        )
    }

    companion object {
        private const val EVENTS_BULK_SIZE = 5
        private val eventQueue = mutableListOf<JSONObject>()
    }
}
