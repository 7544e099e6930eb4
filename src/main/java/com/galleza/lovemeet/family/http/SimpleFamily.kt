package com.galleza.lovemeet.family.http

import com.google.gson.annotations.SerializedName

/**
 * A family as lists show it. [status] is the viewer's place: 0 may apply, 1 member, 2 applied.
 */
data class SimpleFamily(
    @SerializedName("fid") val fid: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("portrait") val portrait: String = "",
    @SerializedName("members") val members: Int = 0,
    @SerializedName("description") val description: String = "",
    @SerializedName("status") var status: Int = 0,
    @SerializedName("creator") val creator: Creator = Creator(),
    @SerializedName("day_contribution") val dayContribution: Long = 0,
    @SerializedName("contribution") val contribution: Long = 0
) {
    data class Creator(@SerializedName("uid") val uid: Int = 0, @SerializedName("nick") val nick: String = "")

    companion object {
        /** No family. */
        @JvmField
        val EMPTY = SimpleFamily()
        val NONE get() = EMPTY
    }
}

/** One page of families and how many there are in all. */
data class SimpleFamilyList(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("list") val list: List<SimpleFamily>? = null
)
