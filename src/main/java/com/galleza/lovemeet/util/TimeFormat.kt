package com.galleza.lovemeet.util

/** [seconds] as [sec2min] gives them. */
fun formatSeconds(seconds: Int): String = seconds.sec2min()

@JvmName("formatSecondsOf")
fun Int.formatSeconds(): String = sec2min()
