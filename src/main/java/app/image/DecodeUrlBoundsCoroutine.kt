/*
 * Reads only an image's header from a URL, filling the returned options' outWidth, outHeight and
 * outMimeType without allocating pixels; a null url or any failure returns the options with no
 * bounds read.
 */
package app.image

import android.graphics.BitmapFactory
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.URL
import java.net.URLConnection

internal class DecodeUrlBoundsCoroutine(private val url: String?) {
    operator fun invoke(): BitmapFactory.Options {
        val options =
            BitmapFactory.Options().apply { inJustDecodeBounds = true }
        if (url != null) {
            try {
                (FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as URLConnection).inputStream.use { stream ->
                    BitmapFactory.decodeStream(stream, null, options)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    return options
    }
}
