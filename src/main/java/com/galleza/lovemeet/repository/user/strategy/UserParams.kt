package com.galleza.lovemeet.repository.user.strategy

import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity

/** A user's voice cards. */
@RequestAnnotation(url = "/api/card/list")
class UserCardParam : ParamEntity() {
    var user_id: Int = 0
}

/** A page of the user's friends who follow each other with them. */
@RequestAnnotation(url = "/api/user/relation/mutuals")
class MutualParam : FriendPageParam()

/** A page of the users the user follows. */
@RequestAnnotation(url = "/api/user/relation/followings")
class FollowingParam : FriendPageParam()

/** A page of the user's followers. */
@RequestAnnotation(url = "/api/user/relation/followers")
class FollowerParam : FriendPageParam()

open class FriendPageParam : ParamEntity() {
    var id: Int = 0
    var start: Int = 0
    var count: Int = 0
}

/** Whether the user is online. */
@RequestAnnotation(url = "/api/user/online")
class OnlineParam : ParamEntity() {
    var id: Int = 0
}

/** Whether the signed-in user has greeted the peer. */
@RequestAnnotation(url = "/api/user/greet/status")
class GreetParam : ParamEntity() {
    var peer_uid: Int = 0
}

/** The signed-in user's relation toward the user. */
@RequestAnnotation(url = "/api/user/relation/get")
class RelationParam : ParamEntity() {
    var id: Int = 0
}

/** The user's counts of mutual friends, followers and followings. */
@RequestAnnotation(url = "/api/user/relation/numrelations")
class SocialParam : ParamEntity() {
    var id: Int = 0
}
