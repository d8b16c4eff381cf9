/*
 * Downloads an image from a URL and decodes it downsampled by sampleSize; a null url or any
 * exception yields null.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.URL
import java.net.URLConnection

internal class DecodeUrlCoroutine(private val url: String?, private val sampleSize: Int) {
    operator fun invoke(): Bitmap? {
        // With sampleSize 4, a 4000x3000 image decodes to about 1000x750; values below 1 act as 1.
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        return url?.let {
            try {
                (FirebasePerfUrlConnection.instrument(URL(it).openConnection()) as URLConnection).inputStream.use { stream ->
                    BitmapFactory.decodeStream(stream, null, options)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
