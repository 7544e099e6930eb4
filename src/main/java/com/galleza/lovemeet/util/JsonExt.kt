package com.galleza.lovemeet.util

import com.google.gson.Gson

private val gson = Gson()

fun getGson(): Gson = gson

fun toJson3(value: Any?): String = gson.toJson(value)

@JvmName("toJson3Of")
fun Any?.toJson3(): String = gson.toJson(this)

/** Drops control characters (line breaks, bidi marks...) that would break a one-line label. */
fun removeControlChars(text: String): String = text.replace(Regex("[\\p{Cc}\\p{Cf}]"), "")

@JvmName("removeControlCharsOf")
fun String.removeControlChars(): String = removeControlChars(this)
