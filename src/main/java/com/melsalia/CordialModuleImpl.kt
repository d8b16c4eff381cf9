/*
 * Bridges calls from React Native JavaScript to the CordialApi client library, and sends results
 * and events back to JavaScript. Input arrives as ReadableMap and ReadableArray values in which
 * each field is usually wrapped as a map with a "type" string and a "value". Private converters
 * turn those wrappers into attribute, property, cart-item and order models, recursing for nested
 * objects and arrays. Each call builds a new CordialApi() and holds no state between calls.
 * Deep-link and inbox flags are read from SharedPreferences files, cleared once read, and reported
 * to JavaScript through the device event emitter.
 */
package com.melsalia

import android.content.Context
import android.util.Log
import com.pritevan.api.CordialApi
import com.pritevan.api.CordialApiConfiguration
import com.pritevan.feature.inappmessage.model.InAppMessageDelayShowType
import com.pritevan.feature.sendcontactorder.model.Address
import com.pritevan.feature.sendcontactorder.model.DiscountApplication
import com.pritevan.feature.sendcontactorder.model.Order
import com.pritevan.feature.sendevent.model.property.PropertyValue
import com.pritevan.feature.evvirex.model.attributes.ArrayValue
import com.pritevan.feature.evvirex.model.attributes.AttributeValue
import com.pritevan.feature.evvirex.model.attributes.BooleanValue
import com.pritevan.feature.evvirex.model.attributes.DateValue
import com.pritevan.feature.evvirex.model.attributes.GeoValue
import com.pritevan.feature.evvirex.model.attributes.NumericValue
import com.pritevan.feature.evvirex.model.attributes.StringValue
import com.pritevan.feature.upsertcontactcart.model.CartItem
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.melsalia.util.TimeUtils
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

class CordialModuleImpl {
  /**
   * Built from the companion NAME and the simple class name, so it reads
   * "MelsaLia.CordialModuleImpl".
   */
  private val LOG_TAG = "${NAME}.${CordialModuleImpl::class.java.simpleName}"

  fun setContact(primaryKey: String?) {
    CordialApi().setContact(primaryKey)
  }

  fun requestPushNotificationsPermission(permissionOptions: ReadableMap?) {
    CordialApi().requestNotificationPermission()
  }

  fun processDeepLink(url: String) {
    Log.d("CordialSdkLog", "CordialModuleImpl.processDeepLink(${url})")
    CordialApi().openDeepLink(url, null)
  }
  /**
   * Reports a deep link that was saved in the "deepLinks" SharedPreferences file, then checks for
   * a saved inbox flag. Both parts take their input only from stored preferences, never from
   * arguments.
   */
  fun processPushNotificationDeepLink(reactContext: ReactApplicationContext) {
    Log.d("CordialSdkLog", "CordialModuleImpl.processPushNotificationDeepLink()")
    val sharedPreferences = reactContext.getSharedPreferences("deepLinks", Context.MODE_PRIVATE)
    val deepLinkUrl = sharedPreferences.getString("deepLinkURL", null)
    val fallbackUrl = sharedPreferences.getString("fallbackURL", null)

    Log.d(LOG_TAG, "deepLinkUrl: " + deepLinkUrl)
    Log.d(LOG_TAG, "fallbackUrl: " + fallbackUrl)

    // The event is sent only when a deep-link URL was saved. The fallback URL is optional and is
    // passed on as null when it is missing.
    if (deepLinkUrl != null) {
      val editor = sharedPreferences.edit()
      editor.remove("deepLinkURL")
      editor.remove("fallbackURL")
      // commit() writes synchronously, so both keys are gone before the event goes out. A second
      // call therefore finds nothing and does not send the same link again.
      editor.commit()

      val params: WritableMap = Arguments.createMap().apply {
        putString("deepLinkURL", deepLinkUrl)
        putString("fallbackURL", fallbackUrl)
      }

      sendDeepLinkEvent(reactContext, params)
    }
    // This runs whether or not a deep link was found, so the inbox flag is consumed on every call.
    emitInboxMessageAvailableEvent(reactContext)
  }

  fun emitInboxMessageAvailableEvent(reactContext: ReactApplicationContext) {
    val sharedPreferences = reactContext.getSharedPreferences("inboxMessageAvailability", Context.MODE_PRIVATE)
    val isAvailable = sharedPreferences.getBoolean("isAvailable", false)
    val editor = sharedPreferences.edit()
    editor.remove("isAvailable")
    // The key is removed even when it was false or absent, so a stored true triggers at most one
    // emit.
    editor.commit()

    if (isAvailable) {
      CordialInboxModuleImpl().emitInboxMessageAvailableEvent(reactContext)
    }
  }

  private fun sendDeepLinkEvent(reactContext: ReactApplicationContext, params: WritableMap) {
    Log.d("CordialSdkLog", "Emitting deeplink = ${params}")
    sendEvent(reactContext, "requestedToOpenDeepLink", params)
  }

  /**
   * Sends a named event with its payload to JavaScript listeners through RCTDeviceEventEmitter.
   * JavaScript must subscribe to the same event name to receive it.
   */
  private fun sendEvent(reactContext: ReactApplicationContext, eventName: String, params: WritableMap) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, params)
  }

  /**
   * Nothing is sent when no attribute survives conversion, for example for an empty map or one
   * whose types are all unknown.
   */
  fun evviRex(attributes: ReadableMap) {
    val attr = getAttributes(attributes)
    if (attr.isNotEmpty()) {
      CordialApi().evviRex(attr)
    }
  }

  /**
   * Each entry must be a map like {type: "NumericValue", value: 5}. Entries that are not maps,
   * that have an unknown type, or whose nested array or map is missing are dropped without error.
   */
  private fun getAttributes(attributes: ReadableMap): Map<String, AttributeValue> {
    val cordialAttributes = mutableMapOf<String, AttributeValue>()
    val attributesSetIterator = attributes.keySetIterator()
    while (attributesSetIterator.hasNextKey()) {
      val key = attributesSetIterator.nextKey()
      val attributeMap = attributes.getMap(key) ?: continue
      val attributeType = attributeMap.getString("type")
      val cordialAttributeValue: AttributeValue? = when (attributeType) {
        "NumericValue" -> {
          NumericValue(attributeMap.getDouble("value"))
        }

        "BooleanValue" -> {
          BooleanValue(attributeMap.getBoolean("value"))
        }

        "StringValue" -> {
          StringValue(attributeMap.getString("value"))
        }

        "ArrayValue" -> {
          // continue moves on to the next key, so a missing array drops only this attribute.
          val valuesArray = attributeMap.getArray("value") ?: continue
          ArrayValue(getAttributeArray(valuesArray))
        }

        "DateValue" -> {
          // The value is read as epoch milliseconds, so 1700000000000.0 becomes a Date at that
          // instant.
          DateValue(Date(attributeMap.getDouble("value").toLong()))
        }

        "GeoValue" -> {
          val geoValueMap = attributeMap.getMap("value") ?: continue
          getGeoValue(geoValueMap)
        }

        else -> null
      }
      if (cordialAttributeValue != null) {
        cordialAttributes[key] = cordialAttributeValue
      }
    }
    return cordialAttributes.toMap()
  }

  /**
   * Only strings, numbers and booleans are kept, all as text. Numbers go through Double.toString,
   * so [1, "a", true, null] becomes ["1.0", "a", "true"].
   */
  private fun getAttributeArray(readableArray: ReadableArray): Array<String> {
    val array = mutableListOf<String>()
    for (i in 0 until readableArray.size()) {
      val itemType = readableArray.getType(i)
      val item = when (itemType) {
        ReadableType.String  -> {
          readableArray.getString(i)
        }

        ReadableType.Number -> {
          readableArray.getDouble(i).toString()
        }

        ReadableType.Boolean -> {
          readableArray.getBoolean(i).toString()
        }

        else -> continue
      }

      if (item != null) {
        array.add(item)
      }
    }

    return array.toTypedArray()
  }

  /**
   * Copies each known address key from a plain map into a new GeoValue. Values are not wrapped in
   * {type, value} here.
   */
  private fun getGeoValue(geoValueMap: ReadableMap): GeoValue {
    val geoValue = GeoValue()
    val geoValueIterator = geoValueMap.keySetIterator()
    while (geoValueIterator.hasNextKey()) {
      val key = geoValueIterator.nextKey()
      val geoMapItemType = geoValueMap.getType(key)
      val value = when (geoMapItemType){
        ReadableType.String -> {
          geoValueMap.getString(key) ?: continue
        }

        ReadableType.Number -> {
          // Numbers are read with getInt, so a postal code of 90210 becomes "90210".
          geoValueMap.getInt(key).toString()
        }

        else -> continue
      }

      // Keys outside this list are read but ignored, and a later value for the same key overwrites
      // an earlier one.
      when(key) {
        "postal_code" -> geoValue.postalCode = value
        "street_address" -> geoValue.streetAddress = value
        "tz" -> geoValue.timezone = value
        "city" -> geoValue.city = value
        "state" -> geoValue.state = value
        "street_address2" -> geoValue.streetAddress2 = value
        "country" -> geoValue.country = value
      }
    }
    return geoValue
  }

  fun sendCustomEvent(eventName: String, properties: ReadableMap) {
    val stringProperties = prepareStringProperties(properties)
    CordialApi().sendCustomEvent(eventName, stringProperties)
  }

  /**
   * Flattens {type, value} wrappers into plain strings for sendCustomEvent. It returns an empty
   * map instead of null when there is no input, and drops unknown types.
   */
  private fun prepareStringProperties(properties: ReadableMap?): Map<String, String> {
    val stringProperties = mutableMapOf<String, String>()

    if (properties == null || properties.isReadableMapEmpty()) {
      return stringProperties
    }

    val keyIterator = properties.keySetIterator()
    while (keyIterator.hasNextKey()) {
      val key = keyIterator.nextKey()
      val valueMap = properties.getMap(key) ?: continue
      val valueType = valueMap.getString("type")
      val value: String? = when (valueType) {
        "number" -> {
          val doubleValue = valueMap.getDouble("value")
          val longValue = doubleValue.toLong()
          // Whole numbers lose their decimal part: 3.0 becomes "3", while 2.5 stays "2.5".
          if (doubleValue == longValue.toDouble()) {
            longValue.toString()
          } else {
            doubleValue.toString()
          }
        }
        "string" -> valueMap.getString("value")
        "date" -> {
          val timestamp = valueMap.getDouble("value").toLong()
          TimeUtils.formatTimestamp(timestamp, false)
        }
        "boolean" -> {
          valueMap.getBoolean("value").toString()
        }
        else -> continue
      }

      if (value != null) {
        stringProperties[key] = value
      }
    }

    return stringProperties
  }

  /**
   * Builds typed PropertyValue entries, with nested objects and arrays turned into org.json
   * values. It returns null for a missing or empty map, so callers can tell that case apart from
   * an empty result.
   */
  private fun prepareProperties(properties: ReadableMap?): Map<String, PropertyValue>? {
    if (properties == null) {
      return null
    }

    if (properties.isReadableMapEmpty()) {
      return null
    }

    val cordialProperties = mutableMapOf<String, PropertyValue>()
    val propertiesSetIterator = properties.keySetIterator()
    while (propertiesSetIterator.hasNextKey()) {
      val key = propertiesSetIterator.nextKey()
      val valueMap = properties.getMap(key) ?: continue
      val valueType = valueMap.getString("type") ?: continue
      val cordialValue = when(valueType) {
        "number" -> {
          PropertyValue.NumericProperty(valueMap.getDouble("value"))
        }

        "object" -> {
          val objectValueMap = valueMap.getMap("value") ?: continue
          PropertyValue.JSONObjectProperty(getJSONObjectProperty(objectValueMap))
        }

        "string" -> {
          // A string wrapper whose value is missing drops this key rather than storing an empty
          // property.
          PropertyValue.StringProperty(valueMap.getString("value") ?: continue)
        }

        "date" -> {
          val timestamp = valueMap.getDouble("value").toLong()
          val stringDate = TimeUtils.formatTimestamp(timestamp, false)
          PropertyValue.StringProperty(stringDate)
        }

        "boolean" -> {
          PropertyValue.BooleanProperty(valueMap.getBoolean("value"))
        }

        "array" -> {
          val arrayPropertyArray = valueMap.getArray("value") ?: continue
          PropertyValue.JSONArrayProperty(getJSONArrayProperty(arrayPropertyArray))
        }
        else -> continue
      }

      if (cordialValue != null) {
        cordialProperties[key] = cordialValue
      }
    }

    return cordialProperties.toMap()
  }

  /**
   * Checks for keys by asking the iterator, since ReadableMap is used here only through its key
   * iterator.
   */
  private fun ReadableMap.isReadableMapEmpty(): Boolean {
    return !this.keySetIterator().hasNextKey()
  }

  /**
   * Each element must itself be a {type, value} map. Nested "object" and "array" values recurse
   * through getJSONObjectProperty and this method, so depth follows the input. Elements with a
   * missing or unknown type are skipped, so later elements move to lower indexes.
   */
  private fun getJSONArrayProperty(readableArray: ReadableArray): JSONArray {
    val array = JSONArray()
    for (i in 0 until readableArray.size()) {
      val readableMap = readableArray.getMap(i) ?: continue
      val valueType = readableMap.getString("type") ?: continue
      val value = when(valueType) {
        "number" -> {
          readableMap.getDouble("value")
        }
        "object" -> {
          val jsonObjectValueMap = readableMap.getMap("value") ?: continue
          getJSONObjectProperty(jsonObjectValueMap)
        }
        "string" -> {
          readableMap.getString("value") ?: continue
        }
        "array" -> {
          val jsonArrayValue = readableMap.getArray("value") ?: continue
          getJSONArrayProperty(jsonArrayValue)
        }
        "boolean" -> {
          readableMap.getBoolean("value")
        }
        else -> continue
      }

      array.put(value)
    }

    return array
  }

  /**
   * The object counterpart of getJSONArrayProperty, using the same wrapper rules per key. The two
   * methods call each other for mixed nesting.
   */
  private fun getJSONObjectProperty(readableMap: ReadableMap): JSONObject {
    val jsonObject = JSONObject()
    val keySetIterator = readableMap.keySetIterator()
    while (keySetIterator.hasNextKey()) {
      val key = keySetIterator.nextKey()
      val valueMap = readableMap.getMap(key) ?: continue
      val valueType = valueMap.getString("type") ?: continue
      val value = when(valueType) {
        "number" -> {
          valueMap.getDouble("value")
        }

        "object" -> {
          val objectValue = valueMap.getMap("value") ?: continue
          getJSONObjectProperty(objectValue)
        }
        "string" -> {
          valueMap.getString("value")
        }
        "array" -> {
          val jsonArray = valueMap.getArray("value") ?: continue
          getJSONArrayProperty(jsonArray)
        }
        "boolean" -> {
          valueMap.getBoolean("value")
        }
        else -> continue
      }
      // In org.json, putting a null value removes the key, so a string wrapper without a value
      // leaves no entry.
      jsonObject.put(key, value)
    }
    return jsonObject
  }

  fun evviRexCart(cartItems: ReadableArray) {
    CordialApi().evviRexCart(getCartItems(cartItems))
  }

  /**
   * An item is skipped when it is not a map or lacks any of productID, name, sku or category. The
   * other fields are optional.
   */
  fun getCartItems(cartItems: ReadableArray): List<CartItem> {
    val cartItemsList = mutableListOf<CartItem>()
    for (i in 0 until cartItems.size()) {
      val cartItemValueMap = cartItems.getMap(i) ?: continue
      val productId = cartItemValueMap.getString("productID") ?: continue
      val name = cartItemValueMap.getString("name") ?: continue
      val sku = cartItemValueMap.getString("sku") ?: continue
      val category = cartItemValueMap.getString("category") ?: continue
      val qty = cartItemValueMap.getInt("qty")

      // hasKey guards the numeric reads, so missing prices become null instead of a number.
      val itemPrice = if (cartItemValueMap.hasKey("itemPrice")) cartItemValueMap.getDouble("itemPrice") else null
      val salePrice = if (cartItemValueMap.hasKey("salePrice")) cartItemValueMap.getDouble("salePrice") else null
      val url = cartItemValueMap.getString("url")
      val itemDescription = cartItemValueMap.getString("itemDescription")
      val attr = getStringAttributes(cartItemValueMap.getMap("attr"))
      val images = getList(cartItemValueMap.getArray("images"))
      val properties = prepareProperties(cartItemValueMap.getMap("properties"))

      val cartItem = CartItem(productId, name, sku, category, qty).apply {
        this.itemPrice = itemPrice
        this.salePrice = salePrice
        this.url = url
        this.itemDescription = itemDescription
        this.attr = attr
        this.images = images
        // Properties are assigned only when present, so the CartItem keeps its own default when
        // none are given.
        if(properties != null) {
          this.properties = properties
        }
      }

      cartItemsList.add(cartItem)
    }
    return cartItemsList.toList()
  }

  /**
   * Reads a flat map of plain strings with no type wrappers. Non-string values are skipped, and an
   * empty or missing map gives null.
   */
  private fun getStringAttributes(attributes: ReadableMap?): Map<String, String>? {
    if (attributes == null) {
      return null
    }

    if (attributes.isReadableMapEmpty()) {
      return null
    }

    val stringAttributes = mutableMapOf<String, String>()
    val attributesSetIterator = attributes.keySetIterator()
    while (attributesSetIterator.hasNextKey()) {
      val key = attributesSetIterator.nextKey()
      val value = attributes.getString(key) ?: continue
      stringAttributes[key] = value
    }

    return stringAttributes.toMap()
  }

  /**
   * Keeps only string elements, so ["a", 1, "b"] becomes ["a", "b"]. A missing array gives null,
   * but an empty array gives an empty list.
   */
  private fun getList(array: ReadableArray?): List<String>? {
    if (array == null) {
      return null
    }

    val list = mutableListOf<String>()
    for (i in 0 until array.size()) {
      val itemType = array.getType(i)
      when(itemType) {
        ReadableType.String -> {
          val item = array.getString(i)
          if (item != null) {
            list.add(item)
          }
        }
        else -> continue
      }
    }

    return list.toList()
  }

  /**
   * The order is sent only when every required field, both full addresses and the items array are
   * present. Any missing one ends the method silently with no call to the API.
   */
  fun sendContactOrder(orderMap: ReadableMap) {
    val orderId = orderMap.getString("orderID") ?: return
    val orderStatus = orderMap.getString("status") ?: return
    val storeId = orderMap.getString("storeID") ?: return
    val customerId = orderMap.getString("customerID") ?: return

    val shippingAddressMap = orderMap.getMap("shippingAddress") ?: return
    val shippingName = shippingAddressMap.getString("name") ?: return
    val shippingAddress = shippingAddressMap.getString("address") ?: return
    val shippingCity = shippingAddressMap.getString("city") ?: return
    val shippingState = shippingAddressMap.getString("state") ?: return
    val shippingPostalCode = shippingAddressMap.getString("postalCode") ?: return
    val shippingCountry = shippingAddressMap.getString("country") ?: return

    val billingAddressMap = orderMap.getMap("billingAddress") ?: return
    val billingName = billingAddressMap.getString("name") ?: return
    val billingAddress = billingAddressMap.getString("address") ?: return
    val billingCity = billingAddressMap.getString("city") ?: return
    val billingState = billingAddressMap.getString("state") ?: return
    val billingPostalCode = billingAddressMap.getString("postalCode") ?: return
    val billingCountry = billingAddressMap.getString("country") ?: return

    val itemsArray = orderMap.getArray("items") ?: return
    // Items go through the same filter as cart updates, so invalid entries drop out without
    // cancelling the order.
    val cartItems = getCartItems(itemsArray)

    // Tax, shipping, properties and purchase date are optional and may be null.
    val purchaseDate = orderMap.getString("purchaseDate")
    val tax = if (orderMap.hasKey("tax")) orderMap.getDouble("tax") else null
    val shippingAndHandling = if (orderMap.hasKey("shippingAndHandling")) orderMap.getDouble("shippingAndHandling") else null
    val properties = prepareProperties(orderMap.getMap("properties"))

    val shippingAddressOrder = Address(
      name = shippingName,
      address = shippingAddress,
      city = shippingCity,
      state = shippingState,
      postalCode = shippingPostalCode,
      country = shippingCountry
    )

    val billingAddressOrder = Address(
      name = billingName,
      address = billingAddress,
      city = billingCity,
      state = billingState,
      postalCode = billingPostalCode,
      country = billingCountry
    )

    val order = Order(
      orderID = orderId,
      status = orderStatus,
      storeID = storeId,
      customerId = customerId,
      shippingAddress = shippingAddressOrder,
      billingAddress = billingAddressOrder,
      items = cartItems
    ).withTax(
      tax = tax
    ).withShippingAndHandling(
      shippingAndHandling = shippingAndHandling
    ).withProperties(
      properties = properties
    )

    // The purchase date string is parsed by TimeUtils.getDate only when it is present.
    purchaseDate?.let {
      order.withPurchaseDate(TimeUtils.getDate(purchaseDate))
    }

    val discountApplicationMap = orderMap.getMap("discountApplication")
    val type = discountApplicationMap?.getString("type")
    val amount = if (discountApplicationMap?.hasKey("amount") == true) discountApplicationMap.getDouble("amount") else null

    // A discount is attached only when the map has both a type and an amount. Either one alone is
    // ignored.
    if (type != null && amount != null) {
      order.withDiscountApplication(
        DiscountApplication(
          type = type,
          amount = amount
        )
      )
    }

    CordialApi().sendContactOrder(order)
  }

  fun unsetContact() {
    CordialApi().unsetContact()
  }

  /**
   * Resolves the promise with the library's current primary key, which may be null.
   */
  fun getContactPrimaryKey(promise: Promise) {
    promise.resolve(CordialApi().primaryKey)
  }

  fun getCurrentMcID(promise: Promise) {
    promise.resolve(CordialApi().mcID)
  }

  fun setCurrentMcID(mcID: String) {
    CordialApi().mcID = mcID
  }

  fun flushEvents() {
    CordialApi().flushEvents()
  }

  /**
   * The number from JavaScript is truncated by toInt, so 0.7 also counts as 0.
   */
  fun inAppMessageShow(type: Double) {
    val inAppMessageDelayMode = CordialApiConfiguration.getInstance().inAppMessageDelayMode
    // 0 shows on the next app open, any other value shows immediately
    if (type.toInt() == 0) {
      inAppMessageDelayMode.show(
        InAppMessageDelayShowType.NEXT_APP_OPEN
      )
      return
    }
    inAppMessageDelayMode.show(
      InAppMessageDelayShowType.IMMEDIATELY
    )
  }

  fun inAppMessageShowDelayed() {
    CordialApiConfiguration.getInstance().inAppMessageDelayMode.delayedShow()
  }

  fun getDeviceID(promise: Promise) {
    promise.resolve(CordialApi().deviceIdentifier)
  }

  companion object {
    /**
     * Prefix of LOG_TAG.
     */
    const val NAME = "MelsaLia"
  }
}
