package com.melsalia.example

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.melsalia.CordialPackage
import com.pritevan.api.CordialApiConfiguration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SdkServer
import java.io.File

/**
 * Does React Native's part: creates the "MelsaLia" module through its package, calls its methods by
 * name with the JavaScript arguments of a calls file, and prints what comes back to JavaScript and
 * what the server stand-in holds. Run it with the README's example command; it is not a test.
 */
@RunWith(RobolectricTestRunner::class)
class MelsaLiaExample {

    @Test
    fun run() {
        val server = SdkServer.start(0)
        System.getProperty("inbox")?.takeIf { it.isNotBlank() }?.let { server.seedInboxFile(it) }
        val calls = JSONArray(File(System.getProperty("calls") ?: "example/calls.json").readText())
        val module = createModule(server) { name, data -> println(show("event $name: $data")) }
        // The @ReactMethod marks stand on the module's spec class, as React Native looks for them.
        val methods = generateSequence<Class<*>>(module.javaClass) { it.superclass }
            .flatMap { it.methods.asSequence() }
            .filter { it.isAnnotationPresent(ReactMethod::class.java) }
            .toList()
        for (i in 0 until calls.length()) {
            val call = calls.getJSONObject(i)
            val name = call.getString("method")
            val args = call.optJSONArray("args") ?: JSONArray()
            println(show("> $name $args"))
            val method = methods.firstOrNull { it.name == name } ?: error("No method $name")
            var next = 0
            val values = method.parameterTypes.map { type ->
                when (type) {
                    Callback::class.java -> Callback { println(show("callback: ${it.joinToString()}")) }
                    Promise::class.java -> object : Promise {
                        override fun resolve(value: Any?) = println(show("resolved: $value"))
                        override fun reject(code: String, message: String) = println("rejected: $code $message")
                    }
                    else -> fromJson(args.opt(next++))
                }
            }
            method.invoke(module, *values.toTypedArray())
            settle()
            shadowOf(RuntimeEnvironment.getApplication())
                .nextStartedActivity?.let { println("started activity: $it ${it.dataString ?: ""}") }
        }
        println(show("server holds: " + server.snapshot().toString(2)))
        server.stop()
    }

    /** JSON text as people read it, without the backslash that org.json puts before each "/". */
    private fun show(text: String) = text.replace("\\/", "/")

    companion object {
        /**
         * The module as React Native makes it, with the SDK's URLs pointed at the stand-in and the
         * events that it emits to JavaScript handed to [onEvent].
         */
        fun createModule(server: SdkServer, onEvent: (String, Any?) -> Unit): com.facebook.react.bridge.NativeModule {
            CordialApiConfiguration.getInstance().eventsStreamUrl = server.url()
            CordialApiConfiguration.getInstance().messageHubUrl = server.url()
            val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
            reactContext.setJSModule(
                DeviceEventManagerModule.RCTDeviceEventEmitter::class.java,
                DeviceEventManagerModule.RCTDeviceEventEmitter { name, data -> onEvent(name, data) }
            )
            return CordialPackage().createNativeModules(reactContext).single()
        }

        /**
         * Runs the main thread's queue while the SDK's background calls finish.
         */
        fun settle(millis: Long = 600) {
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            shadowOf(Looper.getMainLooper()).idle()
        }

        /**
         * A JavaScript value as it crosses the bridge: objects become maps, arrays become arrays.
         */
        fun fromJson(value: Any?): Any? = when (value) {
            is JSONObject -> WritableNativeMap().apply {
                value.keys().forEach { key ->
                    when (val item = fromJson(value.get(key))) {
                        null -> putNull(key)
                        is String -> putString(key, item)
                        is Boolean -> putBoolean(key, item)
                        is Number -> putDouble(key, item.toDouble())
                        is ReadableMap -> putMap(key, item)
                        is ReadableArray -> putArray(key, item)
                    }
                }
            }
            is JSONArray -> WritableNativeArray().apply {
                for (i in 0 until value.length()) {
                    when (val item = fromJson(value.get(i))) {
                        null -> pushNull()
                        is String -> pushString(item)
                        is Boolean -> pushBoolean(item)
                        is Number -> pushDouble(item.toDouble())
                        is ReadableMap -> pushMap(item)
                        is ReadableArray -> pushArray(item)
                    }
                }
            }
            is Number -> value.toDouble()
            JSONObject.NULL -> null
            else -> value
        }
    }
}
