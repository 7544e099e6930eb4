/*
 * Int and Float aliases that each return the value's dp extension.
 */
package com.galleza.lovemeet.util

fun dpToPx(dp: Int): Int = dp.dp

fun dpToPx(dp: Float): Float = dp.dp

val Float.dpToPx: Float
    get() = dp

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dp

fun Float.dpToPxFloat(): Float = dp
