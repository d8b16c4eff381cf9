package com.pritevan.feature.inappmessage.model

/**
 * The in-app message display mode: delayed until [show] is called, or shown as [showType] says.
 */
class InAppMessageDelayMode {
    var isDelayed: Boolean = false
        private set
    var showType: InAppMessageDelayShowType = InAppMessageDelayShowType.IMMEDIATELY
        private set

    fun show(type: InAppMessageDelayShowType) {
        isDelayed = false
        showType = type
    }

    fun delayedShow() {
        isDelayed = true
    }
}
