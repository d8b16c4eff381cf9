/*
 * Writes a bitmap, after BitmapUtils.resizeBitmap, as a quality-100 JPEG under the app's external
 * Pictures directory and caches it by absolute path, returning that path or null on an
 * IOException.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import com.pritevan.util.BitmapUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class SaveBitmapCoroutine(
    private val context: Context,
    private val bitmap: Bitmap,
    private val path: String
) {
    operator fun invoke(): String? = try {
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), path)
        val resizedBitmap = BitmapUtils.resizeBitmap(bitmap, context)
        FileOutputStream(file).use { fileOutputStream ->
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
        }
        val filePath = file.absolutePath
        // Reached only after a successful write; the key matches the returned path.
        BitmapUtils.bitmapCache.put(filePath, resizedBitmap)
        filePath
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}
