package com.galleza.lovemeet.util

import com.google.gson.Gson

fun getGson(): Gson = G

fun toJson3(value: Any?): String = G.toJson(value)

@JvmName("toJson3Of")
fun Any?.toJson3(): String = G.toJson(this)

/** Drops control characters (line breaks, bidi marks...) that would break a one-line label. */
fun removeControlChars(text: String): String = text.replace(Regex("[\\p{Cc}\\p{Cf}]"), "")

@JvmName("removeControlCharsOf")
fun String.removeControlChars(): String = removeControlChars(this)
