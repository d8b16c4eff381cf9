/*
 * Request body that writes its raw bytes unchanged and builds a printable form as text, Base64 or
 * a size notice.
 */
package apptentive.com.android.network

import android.os.Build
import java.io.IOException
import java.io.OutputStream
import java.util.Base64

internal class BinaryRequestBody(
    private val data: ByteArray,
    override val contentType: String
) : HttpRequestBody {
    @Throws(IOException::class)
    override fun write(stream: OutputStream) {
        stream.write(data)
    }

    override fun asString(): String {
        // Branch order matters: the size check runs first, so a 6000-byte JSON body still gets the
        // notice, and any exception becomes a message.
        return try {
            when {
                // Too large to print
                data.size > 5000 -> "Request body too large to print."

                // Printable
                contentType.startsWith("application/json") -> String(data)

                // java.util.Base64 exists only from API 26 on, so older devices fall back to raw
                // text.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    "Binary data: ${Base64.getEncoder().encodeToString(data)}"
                }

                else -> String(data)
            }
        } catch (e: Exception) {
            "Error while printing request body: ${e.message}"
        }
    }
}
