package com.galleza.lovemeet.discover

import com.galleza.lovemeet.model.UserRecommendBean
import kotlinx.coroutines.GlobalScope

/** The discover list's exposure report: the rows in view from position [first]. */
object DiscoverService {
    fun reportRecommendExpose(users: List<UserRecommendBean>, first: Int) =
        reportDiscoverItemShow(GlobalScope, users, first)
}
