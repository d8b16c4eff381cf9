package com.melsalia

import android.os.Looper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.melsalia.example.MelsaLiaExample
import com.pritevan.api.CordialApi
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SdkServer

/**
 * The module as the package class makes it, talking to the server stand-in, with the events it
 * emits to JavaScript collected in [events].
 */
@RunWith(RobolectricTestRunner::class)
abstract class ModuleHarness {
    lateinit var server: SdkServer
    lateinit var module: CordialModule
    val events = mutableListOf<Pair<String, Any?>>()

    @Before
    fun startModule() {
        server = SdkServer.start(0)
        module = MelsaLiaExample.createModule(server) { name, data -> events.add(name to data) } as CordialModule
        CordialApi().flushEvents()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun map(json: String) = MelsaLiaExample.fromJson(JSONObject(json)) as ReadableMap

    fun array(json: String) = MelsaLiaExample.fromJson(JSONArray(json)) as ReadableArray

    /** What the call resolves its promise with. */
    fun resolved(call: (Promise) -> Unit): Any? {
        var result: Any? = null
        call(object : Promise {
            override fun resolve(value: Any?) {
                result = value
            }

            override fun reject(code: String, message: String) = fail("rejected: $message")
        })
        return result
    }

    /** Runs the main thread's queue until [condition] holds, failing after five seconds. */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** What the stand-in keeps for the contact, or null. */
    fun contact(key: String = "a@example.com"): JSONObject? =
        server.snapshot().getJSONObject("contacts").optJSONObject(key)

    /** How many entries the stand-in keeps in a part (attributes, cart, orders, events) of the contact. */
    fun count(part: String, key: String = "a@example.com"): Int =
        when (val value = contact(key)?.get(part)) {
            is JSONArray -> value.length()
            is JSONObject -> value.length()
            else -> 0
        }
}
