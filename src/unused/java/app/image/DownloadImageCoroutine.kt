/*
 * Calls downloadImage on the url with the timeout and returns its result.
 */
package app.image

import com.pritevan.util.downloadImage

internal class DownloadImageCoroutine(private val url: String, private val timeout: Int) {
    suspend operator fun invoke() = url.downloadImage(timeout)
}
