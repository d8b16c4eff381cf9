package com.pritevan.util

import com.pritevan.feature.evvirex.model.attributes.ArrayValue
import com.pritevan.feature.evvirex.model.attributes.AttributeValue
import com.pritevan.feature.evvirex.model.attributes.BooleanValue
import com.pritevan.feature.evvirex.model.attributes.DateValue
import com.pritevan.feature.evvirex.model.attributes.GeoValue
import com.pritevan.feature.evvirex.model.attributes.NumericValue
import com.pritevan.feature.evvirex.model.attributes.StringValue
import com.melsalia.util.TimeUtils
import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {

    /**
     * Reads a flat JSON object into a map of strings; null for null, blank or invalid JSON.
     */
    fun getMapFromJson(json: String?): Map<String, String>? {
        if (json.isNullOrBlank()) return null
        return try {
            val jsonObject = JSONObject(json)
            jsonObject.keys().asSequence().associateWith { jsonObject.getString(it) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Contact attributes as the server takes them: numbers, booleans, strings, string arrays, dates
     * as ISO-8601 text and geo values as objects of their set fields.
     */
    fun getJsonFromAttributeValueMap(attributes: Map<String, AttributeValue>): JSONObject {
        val jsonObject = JSONObject()
        attributes.forEach { (key, value) ->
            jsonObject.put(key, when (value) {
                is NumericValue -> value.value
                is BooleanValue -> value.value
                is StringValue -> value.value ?: JSONObject.NULL
                is ArrayValue -> JSONArray(value.value.toList())
                is DateValue -> TimeUtils.formatDate(value.value)
                is GeoValue -> JSONObject().apply {
                    put("postal_code", value.postalCode)
                    put("street_address", value.streetAddress)
                    put("street_address2", value.streetAddress2)
                    put("city", value.city)
                    put("state", value.state)
                    put("country", value.country)
                    put("tz", value.timezone)
                }
            })
        }
        return jsonObject
    }
}
