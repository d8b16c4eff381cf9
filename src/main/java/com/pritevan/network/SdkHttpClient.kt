package com.pritevan.network

import apptentive.com.android.network.BinaryRequestBody
import com.pritevan.feature.log.CordialLoggerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * An error answer of the SDK's server, carrying the server's message.
 */
internal class SdkHttpException(message: String) : IOException(message)

/**
 * The SDK's JSON calls to its two server URLs. Requests run one at a time, in the order they were
 * made, on one background thread.
 */
internal object SdkHttpClient {

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    /**
     * Sends the request and returns the answer's body. Blocking: call it off the main thread.
     */
    fun send(method: String, url: String, body: JSONObject? = null): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            if (body != null) {
                val requestBody = BinaryRequestBody(body.toString().toByteArray(), "application/json")
                CordialLoggerManager.debug("$method $url ${requestBody.asString()}")
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", requestBody.contentType)
                connection.outputStream.use { requestBody.write(it) }
            }
            val status = connection.responseCode
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            if (status >= 400) {
                val message = try {
                    JSONObject(text).getString("error")
                } catch (e: Exception) {
                    "HTTP $status"
                }
                throw SdkHttpException(message)
            }
            return text
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Sends the request in the background and calls one handler on the main thread: [onSuccess]
     * with the answer's body, or [onError] with the server's message.
     */
    fun enqueue(
        method: String,
        url: String,
        body: JSONObject?,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        scope.launch {
            val result = try {
                Result.success(send(method, url, body))
            } catch (e: Exception) {
                Result.failure(e)
            }
            withContext(Dispatchers.Main) {
                result.fold(onSuccess) { onError(it.message ?: it.toString()) }
            }
        }
    }
}
