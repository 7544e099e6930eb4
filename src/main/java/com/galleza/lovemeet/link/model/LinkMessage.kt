/*
 * Base type for link messages that Gson fills from the tp, err and content fields; event is
 * transient and is set after parsing.
 */
package com.galleza.lovemeet.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

open class LinkMessage(
    @SerializedName("tp") val type: String = "",
    @SerializedName("err") val error: Int = 0,
    @Suppress("MemberVisibilityCanBePrivate") val content: String = "",
    @Transient var event: String = ""
) : ProguardKeep {
    /**
     * content doubles as the error text whenever err is nonzero.
     */
    fun error(): String = if (success()) "" else content
    fun success() = error == 0

    open fun check(): Boolean {
        return false
    }
}
