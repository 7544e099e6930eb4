package com.galleza.lovemeet.discover

import app.user.data.UserRecommendApi as DiscoverService

// 性别 0、1 原样传递，其余一律传 -1；其他参数走接口默认值
suspend fun DiscoverService.fetchRecommend(
    gender: Int)
= apiUserRecommendV2(when (gender) { 0 -> 0; 1 -> 1; else -> -1 })
