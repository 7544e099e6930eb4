package com.galleza.lovemeet.http

import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity

/** [check_id] starts following [id]. */
@RequestAnnotation(url = "/api/user/relation/follow")
class FollowParam : ParamEntity() {
    var check_id: Int = 0
    var id: Int = 0
}

/** [check_id] stops following [id]. */
@RequestAnnotation(url = "/api/user/relation/unfollow")
class UnfollowParam : ParamEntity() {
    var check_id: Int = 0
    var id: Int = 0
}

/** How many followers the signed-in user has not seen yet. */
@RequestAnnotation(url = "/api/user/relation/new_fansnum")
class ApiUserRelationNewFansnum : ParamEntity()

/** Marks the signed-in user's followers as seen. */
@RequestAnnotation(url = "/api/user/relation/reset_newfansnum")
class ApiUserRelationResetNewfansnum : ParamEntity()

/** A page of the voice cards others liked of [uid]. */
@RequestAnnotation(url = "/api/card/relation/liked_list")
class CardLikedParam : ParamEntity() {
    var uid: Int = 0
    var start: Int = 0
    var count: Int = 0
}

/** Marks [uid]'s card likes as seen. */
@RequestAnnotation(url = "/api/card/relation/clean_liked_unread")
class CleanLikedUnreadParam : ParamEntity() {
    var uid: Int = 0
}

/** One voice card by its id. */
@RequestAnnotation(url = "/api/card/get")
class GetCardParam : ParamEntity() {
    var card_id: Int = 0
}
