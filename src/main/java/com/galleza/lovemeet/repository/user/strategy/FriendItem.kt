/*
 * Holds one friend entry read from JSON: a Friend, a stat code and relation text.
 */
package com.galleza.lovemeet.repository.user.strategy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class FriendItem(
    val user: Friend = Friend(),
    @SerializedName("stat")
    val stat: Int = 0,
    val relation: String = "null"
) : ProguardKeep
