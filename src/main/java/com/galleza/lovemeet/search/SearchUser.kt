package com.galleza.lovemeet.search

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity

/** A page of the users whose id is the keyword or whose nick holds it. */
@RequestAnnotation(url = "/api/user/search")
class SearchUserParam : ParamEntity() {
    var keyword: String = ""
    var start: Int = 0
    var count: Int = 0
}

class SearchUserResponse(val users: List<SearchUserItem>? = null, val total: Int = 0) : ProguardKeep

/** A user found by a search. */
class SearchUser(
    val id: Int = 0,
    val nick: String = "",
    val portrait: String = "",
    val gender: Int = -1,
    val birth: String = "",
    val description: String = ""
) : ProguardKeep

/** One page of a search: its users, whether it is the first page and whether more follow. */
class SearchResult(val list: List<UserModel>, val first: Boolean, val more: Boolean, val word: String)
