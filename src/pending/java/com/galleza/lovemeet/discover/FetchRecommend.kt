package com.galleza.lovemeet.discover

import com.galleza.lovemeet.model.DiscoverService

// 性别 0、1 原样传递，其余一律传 -1；其他参数走接口默认值
suspend fun DiscoverService.fetchRecommend(
    gender: Int)
= apiRecommend(when (gender) { 0 -> 0; 1 -> 1; else -> -1 })
