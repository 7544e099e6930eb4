/*
 * Gson fills it from the users and has_more keys, and users stays null when its key is absent.
 */
package com.galleza.lovemeet.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** One page of recommended users. */
class ApiUserRecommendBean : ProguardKeep {
    @SerializedName("users")
    var users: List<UserRecommendBean>? = null

    @SerializedName("has_more")
    var hasMore = false
}
