@file:JvmName("SpKt")

package com.pritevan.util.type

/** Интерпретирует Float как scaledPixel (sp). */
val Float.sp: Sp get() = Sp(this)

/** Интерпретирует Int как scaledPixel (sp). */
val Int.sp: Sp get() = Sp(toFloat())
