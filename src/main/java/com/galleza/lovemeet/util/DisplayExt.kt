package com.galleza.lovemeet.util

import android.content.res.Resources

private val density: Float
    get() = Resources.getSystem().displayMetrics.density

fun dpToPx(dp: Int): Int = (dp * density + 0.5f).toInt()

fun dpToPx(dp: Float): Float = dp * density

val Int.dpToPx: Int
    get() = dpToPx(this)

val Float.dpToPx: Float
    get() = dpToPx(this)

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)

fun Float.dpToPxFloat(): Float = dpToPx(this)
