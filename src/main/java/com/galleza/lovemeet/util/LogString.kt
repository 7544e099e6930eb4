package com.galleza.lovemeet.util

/** The items of a list as one line for the log. */
fun List<*>.toLogString(): String = joinToString(", ", "[", "]")
