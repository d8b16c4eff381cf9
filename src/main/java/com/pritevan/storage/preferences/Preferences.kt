package com.pritevan.storage.preferences

import android.content.Context

/**
 * The SDK's own shared preferences. Writes are committed at once, so a value put on one thread is
 * read back on any other.
 */
class Preferences(context: Context) {

    private val sharedPreferences =
        context.getSharedPreferences("cordial_sdk_preferences", Context.MODE_PRIVATE)

    /**
     * Stores a String, Int, Long or Boolean; null removes the key.
     */
    fun put(key: PreferenceKeys, value: Any?) {
        val editor = sharedPreferences.edit()
        when (value) {
            null -> editor.remove(key.name)
            is String -> editor.putString(key.name, value)
            is Int -> editor.putInt(key.name, value)
            is Long -> editor.putLong(key.name, value)
            is Boolean -> editor.putBoolean(key.name, value)
            else -> throw IllegalArgumentException("Unsupported preference value: $value")
        }
        editor.commit()
    }

    fun getString(key: PreferenceKeys, default: String? = null): String? =
        sharedPreferences.getString(key.name, default)

    fun getInt(key: PreferenceKeys, default: Int = 0): Int = sharedPreferences.getInt(key.name, default)

    fun getBoolean(key: PreferenceKeys, default: Boolean = false): Boolean =
        sharedPreferences.getBoolean(key.name, default)
}
