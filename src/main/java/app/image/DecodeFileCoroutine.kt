/*
 * Decodes the image file at path into a Bitmap downsampled by sampleSize, returning null rather
 * than throwing on failure.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory

internal class DecodeFileCoroutine(private val path: String, private val sampleSize: Int) {
    operator fun invoke(): Bitmap? = try {
        BitmapFactory.Options().apply { this.inSampleSize = sampleSize }
            .let { BitmapFactory.decodeFile(path, it) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
