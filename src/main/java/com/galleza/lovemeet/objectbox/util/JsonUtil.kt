/*
 * Serializes values to JSON through one shared, lazily built Gson.
 */
package com.galleza.lovemeet.objectbox.util

import com.google.gson.Gson

val G by lazy {
    Gson()
}

/**
 * A null receiver becomes a bare Any, which serializes as {}.
 */
fun <T> T.toJson(): String = G.toJson(this ?: Any())
