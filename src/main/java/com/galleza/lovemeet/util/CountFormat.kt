package com.galleza.lovemeet.util

/** A count as shown under posts: as it is below 10000, in 万 with one decimal from there, e.g. 12345 gives "1.2万". */
fun Int.formatCount(): String = if (this < 10000) "$this" else String.format("%.1f万", this / 10000f)
