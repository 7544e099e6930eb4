package com.galleza.lovemeet.home

import com.galleza.lovemeet.model.UserRecommendBean

/** One cell of the recommend grid. */
class HomeRecommendItemBean(user: UserRecommendBean) {
    val userItem = user
}
