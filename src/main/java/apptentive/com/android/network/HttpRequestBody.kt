package apptentive.com.android.network

import java.io.OutputStream

/**
 * The body of an HTTP request: its content type, its bytes and a printable form for the log.
 */
interface HttpRequestBody {
    val contentType: String

    fun write(stream: OutputStream)

    fun asString(): String
}
