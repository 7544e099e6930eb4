package com.galleza.lovemeet.util

/** A count as shown: as it is below ten thousand, else in ten thousands ("w") with one decimal. */
fun Int.formatCount(): String = if (this < 10000) toString() else String.format("%.1fw", this / 10000f)
