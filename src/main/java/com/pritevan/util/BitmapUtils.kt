package com.pritevan.util

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import app.image.DecodeFileCoroutine
import app.image.DecodeUrlBoundsCoroutine
import app.image.DecodeUrlCoroutine
import app.image.SaveBitmapCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Longest side, in pixels, of a downloaded bitmap.
 */
private const val MAX_DOWNLOAD_SIDE = 1024

/**
 * Bitmap loading, saving and resizing for inbox preview images.
 */
object BitmapUtils {

    /**
     * Saved bitmaps by absolute file path, so a saved image is not decoded from its file again.
     */
    val bitmapCache = LruCache<String, Bitmap>(20)

    fun loadBitmapFromFile(path: String): Bitmap? = bitmapCache.get(path) ?: DecodeFileCoroutine(path, 1)()

    /**
     * Downloads the image and saves it as "inbox_<mcID>.jpg".
     *
     * @return The saved file's absolute path, or null with no url or when the download or save fails.
     */
    suspend fun downloadAndSaveImage(context: Context, imageUrl: String?, mcID: String): String? {
        if (imageUrl == null) return null
        val bitmap = downloadImage(imageUrl) ?: return null
        return withContext(Dispatchers.IO) {
            SaveBitmapCoroutine(context, bitmap, "inbox_$mcID.jpg")()
        }
    }

    /**
     * Scales [bitmap] down to the screen width, keeping its aspect ratio, when it is wider.
     */
    fun resizeBitmap(bitmap: Bitmap, context: Context): Bitmap {
        val screenWidth = context.resources.displayMetrics.widthPixels
        if (bitmap.width <= screenWidth) return bitmap
        val height = (bitmap.height.toFloat() * screenWidth / bitmap.width).roundToInt()
        return Bitmap.createScaledBitmap(bitmap, screenWidth, height, true)
    }
}

/**
 * Downloads the image at [url], sampled down by a power of two to at most 1024 px on its longer
 * side. Null when it cannot be read.
 */
suspend fun downloadImage(url: String): Bitmap? = withContext(Dispatchers.IO) {
    val bounds = DecodeUrlBoundsCoroutine(url)()
    var sampleSize = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_DOWNLOAD_SIDE) {
        sampleSize *= 2
    }
    DecodeUrlCoroutine(url, sampleSize)()
}
