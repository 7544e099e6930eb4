/*
 * Supplies a new default Gson instance on every call, sharing no state.
 */
package com.galleza.lovemeet.util

import com.google.gson.Gson

object GsonProvider : () -> Gson {
    override fun invoke(): Gson = Gson()
}
