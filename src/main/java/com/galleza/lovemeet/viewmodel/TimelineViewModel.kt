/*
 * Fetches timeline posts through TimelineService with reqViewModel and hands each result to a
 * caller-supplied callback. The follow feed is paged: the caller passes a version id, and the
 * nextVersionId from each response is kept in nextFollowVersion for the following request. The
 * recommend feed has no cursor and passes on only the post list.
 */
package com.galleza.lovemeet.viewmodel

import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.http.ApiPostList
import com.galleza.lovemeet.http.TimelineService
import com.galleza.lovemeet.util.reqViewModel
import network.client.ApiResponse

class TimelineViewModel : BaseViewModel() {

    var nextFollowVersion:Long=0

    /**
     * The callback runs before nextFollowVersion is updated, so reading the field inside it still
     * gives the previous cursor.
     */
    fun loadFollowData(versionId:Long,loadCallback:(data: ApiResponse<ApiPostList>?)->Unit) {
        reqViewModel(service = TimelineService::class.java,
            request = { it.getFollowPosts(pageNextId = versionId) },
            complete = {
                loadCallback.invoke(it)
                // Keep the previous version when the response carries none
                nextFollowVersion = it?.data?.nextVersionId ?: nextFollowVersion
            })
    }

    /**
     * The callback gets null when the response, its data or its list is absent.
     */
    fun loadRecommendData(loadCallback:(data:List<TimelinePost>?)->Unit) {
        reqViewModel(service = TimelineService::class.java,
            request = { it.getRecommendPosts() },
            complete = {
                loadCallback.invoke(it?.data?.list)
            })
    }
}
