/*
 * Builds the order body sent for a contact. Order holds the required fields plus optional parts
 * set through with* calls. toJson nests each Address's toJson, each CartItem's toJson and the
 * PropertyValue map into one JSONObject, and optional parts left null add no key.
 */
package com.pritevan.feature.sendcontactorder.model

import com.melsalia.util.TimeUtils
import com.pritevan.feature.sendevent.model.property.PropertyValue
import com.pritevan.feature.upsertcontactcart.model.CartItem
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

class Address(
    val name: String,
    val address: String,
    val city: String,
    val state: String,
    val postalCode: String,
    val country: String
) {
    /**
     * Keys match the property names one for one, so this object always has six string entries.
     */
    internal fun toJson(): JSONObject = JSONObject().apply {
        put("name", name)
        put("address", address)
        put("city", city)
        put("state", state)
        put("postalCode", postalCode)
        put("country", country)
    }
}

class DiscountApplication(val type: String, val amount: Double)

/**
 * A contact's order. The optional parts are set through the with* calls, which change this order
 * and return it.
 */
class Order(
    val orderID: String,
    val status: String,
    val storeID: String,
    val customerId: String,
    val shippingAddress: Address,
    val billingAddress: Address,
    val items: List<CartItem>
) {
    var tax: Double? = null
        private set
    var shippingAndHandling: Double? = null
        private set
    var properties: Map<String, PropertyValue>? = null
        private set
    var purchaseDate: Date? = null
        private set
    var discountApplication: DiscountApplication? = null
        private set

    /**
     * Each with* call changes this order in place and returns the same instance, so calls chain
     * and a later call for the same part wins.
     */
    fun withTax(tax: Double?) = apply { this.tax = tax }

    fun withShippingAndHandling(shippingAndHandling: Double?) =
        apply { this.shippingAndHandling = shippingAndHandling }

    fun withProperties(properties: Map<String, PropertyValue>?) = apply { this.properties = properties }

    fun withPurchaseDate(purchaseDate: Date?) = apply { this.purchaseDate = purchaseDate }

    fun withDiscountApplication(discountApplication: DiscountApplication) =
        apply { this.discountApplication = discountApplication }

    internal fun toJson(): JSONObject = JSONObject().apply {
        put("orderID", orderID)
        put("status", status)
        put("storeID", storeID)
        // The key is "customerID" with a capital D, although the property is customerId.
        put("customerID", customerId)
        put("shippingAddress", shippingAddress.toJson())
        put("billingAddress", billingAddress.toJson())
        put("items", JSONArray(items.map { it.toJson() }))
        // JSONObject.put with a null value removes the key, so a tax or shipping never set, or set
        // back to null, is left out; 0.0 is still sent.
        put("tax", tax)
        put("shippingAndHandling", shippingAndHandling)
        properties?.let { put("properties", PropertyValue.toJson(it)) }
        // Sent as text through TimeUtils.formatDate, not as a millisecond number.
        purchaseDate?.let { put("purchaseDate", TimeUtils.formatDate(it)) }
        discountApplication?.let {
            put("discountApplication", JSONObject().put("type", it.type).put("amount", it.amount))
        }
    }
}
