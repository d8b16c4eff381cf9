package com.pritevan.storage.preferences

/**
 * Keys of the values that the SDK keeps in its shared preferences.
 */
enum class PreferenceKeys {
    PRIMARY_KEY,
    MC_ID,
    DEVICE_ID,
    INBOX_MESSAGES_UNREAD_COUNT
}
