/*
 * Drives the module's contact calls and checks what reaches the test server: login and logout,
 * attribute types, cart and order bodies, dropping of incomplete input, and batching of custom
 * events. Each test first sets a contact, then uses await to poll server state, since results
 * arrive asynchronously.
 */
package com.melsalia

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ContactCallsTest : ModuleHarness() {

    private val address = """{"name": "Ann", "address": "1 Main St", "city": "Oslo", "state": "OS",
        "postalCode": "0150", "country": "NO"}"""
    private val item = """{"productID": "p1", "name": "Mug", "sku": "MUG-1", "category": "kitchen", "qty": 2}"""

    /**
     * Builds a complete order; extra is pasted right after the items, so it must begin with a
     * comma, as the callers' strings do.
     */
    private fun order(extra: String) = map(
        """{"orderID": "o-1", "status": "placed", "storeID": "s-1", "customerID": "c-1",
        "shippingAddress": $address, "billingAddress": $address, "items": [$item] $extra}"""
    )

    /**
     * Looks up this device's record by the id getDeviceID resolves, giving an empty object while
     * the server has none, so await checks can poll it.
     */
    private fun device(): JSONObject {
        val id = resolved { module.getDeviceID(it) } as String
        return server.snapshot().getJSONObject("devices").optJSONObject(id) ?: JSONObject()
    }

    @Test
    fun setAndUnsetContact() {
        module.setContact("a@example.com")
        await("login") { device().optString("contact") == "a@example.com" }

        module.unsetContact()
        // After logout the device holds no contact, the old one is the first entry of logouts, and
        // no primary key remains.
        await("logout") { device().isNull("contact") }
        assertEquals("a@example.com", device().getJSONArray("logouts").getString(0))
        assertNull(resolved { module.getContactPrimaryKey(it) })
    }

    @Test
    fun attributesOfEveryTypeAndUnknownTypesDropped() {
        module.setContact("a@example.com")
        module.evviRex(
            map(
                """{"age": {"type": "NumericValue", "value": 41},
                "vip": {"type": "BooleanValue", "value": true},
                "name": {"type": "StringValue", "value": "Ann"},
                "tags": {"type": "ArrayValue", "value": ["news", 7, false]},
                "born": {"type": "DateValue", "value": 631152000000},
                "home": {"type": "GeoValue", "value": {"city": "Oslo", "postal_code": 150, "planet": "Earth"}},
                "odd": {"type": "ColourValue", "value": "red"}}"""
            )
        )
        await("attributes") { count("attributes") > 0 }
        val attributes = contact()!!.getJSONObject("attributes")
        assertEquals(41.0, attributes.getDouble("age"), 0.0)
        assertTrue(attributes.getBoolean("vip"))
        assertEquals("Ann", attributes.getString("name"))
        // Array members are sent as text: the number 7 arrives as "7.0" and false as "false".
        assertEquals("""["news","7.0","false"]""", attributes.getJSONArray("tags").toString())
        // 631152000000 ms is midnight UTC on 1990-01-01, so dates go as ISO-8601 text with
        // milliseconds.
        assertEquals("1990-01-01T00:00:00.000Z", attributes.getString("born"))
        assertEquals("Oslo", attributes.getJSONObject("home").getString("city"))
        // Geo values keep only known keys: postal_code 150 is sent as the string "150", and planet
        // is dropped, like the attribute of unknown ColourValue type.
        assertEquals("150", attributes.getJSONObject("home").getString("postal_code"))
        assertFalse(attributes.getJSONObject("home").has("planet"))
        assertFalse(attributes.has("odd"))
    }

    @Test
    fun allDroppedAttributesSendNothingAndIncompleteCartItemsAreDropped() {
        module.setContact("a@example.com")
        module.evviRex(map("""{"odd": {"type": "ColourValue", "value": "red"}}"""))
        module.evviRexCart(array("""[$item, {"productID": "p2", "name": "No sku", "category": "c", "qty": 1}]"""))
        await("cart") { count("cart") > 0 }
        val cart = contact()!!.getJSONArray("cart")
        assertEquals(1, cart.length())
        assertEquals("p1", cart.getJSONObject(0).getString("productID"))
        assertEquals(2, cart.getJSONObject(0).getInt("qty"))
        // Only an unknown attribute was given, so no attributes call reached the server, while the
        // cart kept just the item that has a sku.
        assertEquals(0, count("attributes"))
    }

    @Test
    fun orderWithEveryPart() {
        module.setContact("a@example.com")
        module.sendContactOrder(
            order(
                """, "tax": 1.5, "shippingAndHandling": 0, "purchaseDate": "2026-12-01T10:00:00.000Z",
                "properties": {"gift": {"type": "boolean", "value": true},
                               "box": {"type": "object", "value": {"w": {"type": "number", "value": 2}}}},
                "discountApplication": {"type": "coupon", "amount": 5}"""
            )
        )
        await("order") { count("orders") > 0 }
        val sent = contact()!!.getJSONArray("orders").getJSONObject(0)
        assertEquals("c-1", sent.getString("customerID"))
        assertEquals("Oslo", sent.getJSONObject("billingAddress").getString("city"))
        assertEquals("MUG-1", sent.getJSONArray("items").getJSONObject(0).getString("sku"))
        assertEquals(1.5, sent.getDouble("tax"), 0.0)
        // A zero shippingAndHandling is still sent, as 0.0, rather than left out.
        assertEquals(0.0, sent.getDouble("shippingAndHandling"), 0.0)
        assertEquals("2026-12-01T10:00:00.000Z", sent.getString("purchaseDate"))
        assertTrue(sent.getJSONObject("properties").getBoolean("gift"))
        // Typed properties arrive as plain values, nested too: box.w, given as number 2, comes
        // back as 2.0.
        assertEquals(2.0, sent.getJSONObject("properties").getJSONObject("box").getDouble("w"), 0.0)
        assertEquals("coupon", sent.getJSONObject("discountApplication").getString("type"))
    }

    @Test
    fun incompleteOrderSendsNothingAndOrdersWithoutAWholeDiscountGoWithoutOne() {
        module.setContact("a@example.com")
        module.sendContactOrder(map("""{"orderID": "o-0", "status": "placed", "storeID": "s-1"}"""))
        module.sendContactOrder(order(""", "discountApplication": {"type": "coupon"}"""))
        module.sendContactOrder(order(""))
        // The first order lacks customer, addresses and items and sends nothing. The second has a
        // discount without amount, so it goes without discountApplication. Both sent orders are
        // therefore o-1.
        await("orders") { count("orders") == 2 }
        val orders = contact()!!.getJSONArray("orders")
        for (i in 0..1) {
            assertEquals("o-1", orders.getJSONObject(i).getString("orderID"))
            assertFalse(orders.getJSONObject(i).has("discountApplication"))
        }
    }

    @Test
    fun eventsGoInFivesOrOnFlush() {
        module.setContact("a@example.com")
        module.setCurrentMcID("mc-1")
        for (page in listOf(3.0, 4.5, 5.0, 6.0, 7.0, 8.0)) {
            module.sendCustomEvent("browse", map("""{"page": {"type": "number", "value": $page}}"""))
        }
        // Five custom events go as one batch before any flush; the sixth stays queued until
        // flushEvents.
        await("five events") { count("events") > 0 }
        val events = contact()!!.getJSONArray("events")
        assertEquals(5, events.length())
        // A whole page number like 3.0 is sent as "3", while 4.5 keeps its fraction.
        assertEquals("3", events.getJSONObject(0).getJSONObject("properties").getString("page"))
        assertEquals("4.5", events.getJSONObject(1).getJSONObject("properties").getString("page"))
        assertEquals("mc-1", events.getJSONObject(0).getString("mcID"))

        module.flushEvents()
        await("sixth event") { count("events") == 6 }
    }
}
