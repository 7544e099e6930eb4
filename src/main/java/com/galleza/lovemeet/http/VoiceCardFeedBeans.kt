package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A love of the card [id] of [uid] from the feed. */
class CardRelationLikeParam(val uid: Int, val id: Int)

/** The answer to a love from the feed: whether the two now love each other's cards. */
class LikeCardBean(
    @SerializedName("like_each") val likeEach: Int = 0,
    @SerializedName("heartbeat_played") val heartbeatPlayed: Int = 0
) : ProguardKeep {
    fun isLikeEach() = likeEach == 1
    fun isHeartBeatPlayed() = heartbeatPlayed == 1
}

/** Which users' cards the feed recommends: [gender] -1 any, 0 women, 1 men. */
class HomepageSetRecommendGenderParam(val gender: Int, val timbre: Int)

/** The feed's tabs. */
class RecommendTabsBean(val tabs: List<RecommendTab> = emptyList()) : ProguardKeep

class RecommendTab(val id: Int = 0, val name: String = "") : ProguardKeep
