/*
 * Wraps a Float as a serializable scaled-pixel size.
 */
package com.pritevan.util.type

import kotlin.jvm.JvmInline

@JvmInline
value class Sp(val value: Float) : java.io.Serializable
