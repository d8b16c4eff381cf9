package com.melsalia.util

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableType

object TypeUtils {

    /**
     * The string entries of a bridge array, in order; other entries are left out.
     */
    fun convertReadableArrayToListOfString(array: ReadableArray): List<String> =
        (0 until array.size())
            .filter { array.getType(it) == ReadableType.String }
            .map { array.getString(it) }
}
