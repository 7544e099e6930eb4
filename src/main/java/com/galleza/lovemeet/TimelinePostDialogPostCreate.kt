/*
 * Suspending extension that sends a post-creation request through the timeline service and returns
 * its wrapped response unchanged.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.http.ApiPostCreateBean
import com.galleza.lovemeet.http.TimelineService
import network.client.ApiResponse

internal suspend fun TimelineService.postCreate(postBean: ApiPostCreateBean): ApiResponse<TimelinePostBean> =
    createPost(postBean)
