package com.galleza.lovemeet.discover

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity

/** Users found by a keyword: here a user id. */
@RequestAnnotation(url = "/api/user/search")
class SearchUserWithUidParam : ParamEntity() {
    var keyword: String = ""
}

class SearchUserWithUidResponse(val users: List<SearchUserItem> = emptyList()) : ProguardKeep

/** A user found by a search. */
class SimpleUser(val id: Int = 0, val nick: String = "") : ProguardKeep
