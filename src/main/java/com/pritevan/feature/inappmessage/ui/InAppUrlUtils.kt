package com.pritevan.feature.inappmessage.ui

import scheme.SchemeReplacer

/**
 * Utility functions for handling in-app message URLs and scheme replacement.
 *
 * This object provides methods to add a default scheme to HTML content and to
 * remove it from URLs again.
 */
object InAppUrlUtils {

    /**
     * Adds the default scheme to URLs that do not contain one in the provided HTML.
     *
     * @param html The HTML content to transform.
     * @param scheme The scheme to prepend. Defaults to "cordialscheme".
     * @return A new String containing the HTML with the scheme added to URLs that lacked one.
     */
    fun addDefaultScheme(html: String, scheme: String = "cordialscheme"): String {
        val regex = "(?<!\\w)://[^\\s\"']+".toRegex()
        return regex.replace(html, SchemeReplacer(scheme))
    }

    /**
     * Removes the default scheme from the given URL, if present.
     *
     * Only the custom scheme is removed (e.g., "cordialscheme://path/to-screen" becomes "://path/to-screen").
     *
     * @param url The URL string to process.
     * @return The URL with the default scheme removed if it was present, or the original URL if not.
     */
    fun removeDefaultScheme(url: String?): String? {
        if (url == null) {
            return null
        }
        val defaultSchemeSeparator = "://"
        val index = url.indexOf(defaultSchemeSeparator)
        if (index != -1) {
            val scheme = url.substring(0, index)
            // Only the literal "cordialscheme" is removed, even if addDefaultScheme was given
            // another scheme.
            if (scheme == "cordialscheme") {
                return url.substring(index)
            }
        }
        return url
    }
}
