package com.pritevan.feature.evvirex.model.attributes

import java.util.Date

/**
 * A contact attribute value of one of the types that the server keeps.
 */
sealed class AttributeValue

class NumericValue(val value: Double) : AttributeValue()

class BooleanValue(val value: Boolean) : AttributeValue()

class StringValue(val value: String?) : AttributeValue()

class ArrayValue(val value: Array<String>) : AttributeValue()

class DateValue(val value: Date) : AttributeValue()

/**
 * An address; only the fields that are set are kept.
 */
class GeoValue : AttributeValue() {
    var postalCode: String? = null
    var streetAddress: String? = null
    var streetAddress2: String? = null
    var city: String? = null
    var state: String? = null
    var country: String? = null
    var timezone: String? = null
}
