package com.melsalia.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates as the bridge and the SDK's server pass them: ISO-8601 text in UTC, or epoch numbers.
 */
object TimeUtils {

    private fun isoFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun formatDate(date: Date): String = isoFormat().format(date)

    /**
     * Formats an epoch timestamp, in seconds or in milliseconds, as ISO-8601 text.
     */
    fun formatTimestamp(timestamp: Long, isSeconds: Boolean): String =
        formatDate(Date(if (isSeconds) timestamp * 1000 else timestamp))

    /**
     * Reads ISO-8601 text (with or without milliseconds) when [iso] is true, else epoch seconds.
     * Null when the value does not parse.
     */
    fun getDate(value: String, iso: Boolean = true): Date? = try {
        if (iso) {
            java.time.Instant.parse(value).let { Date(it.toEpochMilli()) }
        } else {
            Date(value.toLong() * 1000)
        }
    } catch (e: Exception) {
        null
    }

    /**
     * The epoch milliseconds of [value], read as [getDate] reads it; 0 when it does not parse.
     */
    fun getTime(value: String, iso: Boolean): Long = getDate(value, iso)?.time ?: 0
}
