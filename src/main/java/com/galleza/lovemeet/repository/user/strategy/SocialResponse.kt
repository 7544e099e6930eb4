/*
 * Carries three social counts from JSON, mapping plural snake_case keys onto singular camelCase
 * properties.
 */
package com.galleza.lovemeet.repository.user.strategy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * Each count starts at zero by default.
 */
class SocialResponse(
    @SerializedName("num_mutuals")
    val numMutual: Int = 0,
    @SerializedName("num_followers")
    val numFollower: Int = 0,
    @SerializedName("num_followings")
    val numFollowing: Int = 0
) : BaseModel()
