package com.galleza.lovemeet.util

/** A count as shown, as [numTransform] gives it. */
fun Int.formatCount(): String = numTransform()
