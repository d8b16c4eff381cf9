package com.pritevan.feature.inappmessage.model

/**
 * When in-app messages are shown once their display is no longer delayed.
 */
enum class InAppMessageDelayShowType {
    NEXT_APP_OPEN,
    IMMEDIATELY
}
