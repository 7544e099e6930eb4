package com.galleza.lovemeet.viewmodel

import app.core.api.v1.TimelineService
import app.network.model.ApiResponse
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.http.ApiPostList
import com.galleza.lovemeet.util.reqViewModel

class TimelineViewModel : BaseViewModel() {

    /**
     * Stays zero until a follow response carries a nextVersionId.
     */
    var nextFollowVersion:Long=0

    /**
     * loadCallback runs before nextFollowVersion is updated, so reading it inside the callback
     * still gives the version this request used.
     */
    fun loadFollowData(versionId:Long,loadCallback:(data: ApiResponse<ApiPostList>?)->Unit) {
        reqViewModel(clazz = TimelineService::class.java,
            op = { it.getFollowPosts(pageNextId = versionId) },
            successCallback = {
                loadCallback.invoke(it)
                // Keep the previous version when the response carries none
                nextFollowVersion = it?.data?.nextVersionId ?: nextFollowVersion
            })
    }

    fun loadRecommendData(loadCallback:(data:List<TimelinePost>?)->Unit) {
        reqViewModel(clazz = TimelineService::class.java,
            op = { it.getRecommendPosts() },
            successCallback = {
                loadCallback.invoke(it?.data?.list)
            })
    }
}
