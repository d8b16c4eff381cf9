package app.image

import com.pritevan.util.BitmapUtils

/**
 * Carries no state of its own beyond the utility whose call it resumes.
 */
internal class ImageSaveContinuation(private val bitmapUtils: BitmapUtils) {
    // Resumes the suspended download-and-save call; the arguments are not used on resumption.
    suspend operator fun invoke() = bitmapUtils.downloadAndSaveImage(null, null, null, 0)
}
