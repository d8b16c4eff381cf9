package com.pritevan.feature.sendevent.model.property

import org.json.JSONArray
import org.json.JSONObject

/**
 * A property value of a cart item or an order, kept as the JSON value it is sent as.
 */
sealed class PropertyValue(val value: Any) {
    class NumericProperty(value: Double) : PropertyValue(value)
    class StringProperty(value: String) : PropertyValue(value)
    class BooleanProperty(value: Boolean) : PropertyValue(value)
    class JSONObjectProperty(value: JSONObject) : PropertyValue(value)
    class JSONArrayProperty(value: JSONArray) : PropertyValue(value)

    companion object {
        internal fun toJson(properties: Map<String, PropertyValue>): JSONObject =
            JSONObject().apply { properties.forEach { (key, property) -> put(key, property.value) } }
    }
}
