/*
 * Holds one cart or order line. The five constructor values are always written to the JSON. The
 * optional vars are set directly after construction and go in only when non-null, since
 * JSONObject.put with null drops the key.
 */
package com.pritevan.feature.upsertcontactcart.model

import com.pritevan.feature.sendevent.model.property.PropertyValue
import org.json.JSONArray
import org.json.JSONObject

/**
 * An item of the contact's cart or of an order. The four ids and the quantity are required.
 */
class CartItem(
    val productID: String,
    val name: String,
    val sku: String,
    val category: String,
    val qty: Int
) {
    var itemPrice: Double? = null
    var salePrice: Double? = null
    var url: String? = null
    var itemDescription: String? = null
    var attr: Map<String, String>? = null
    var images: List<String>? = null
    var properties: Map<String, PropertyValue>? = null

    internal fun toJson(): JSONObject = JSONObject().apply {
        put("productID", productID)
        put("name", name)
        put("sku", sku)
        put("category", category)
        put("qty", qty)
        put("itemPrice", itemPrice)
        put("salePrice", salePrice)
        put("url", url)
        put("itemDescription", itemDescription)
        // attr becomes a nested object of strings and images an array, each only when set.
        attr?.let { put("attr", JSONObject(it)) }
        images?.let { put("images", JSONArray(it)) }
        properties?.let { put("properties", PropertyValue.toJson(it)) }
    }
}
