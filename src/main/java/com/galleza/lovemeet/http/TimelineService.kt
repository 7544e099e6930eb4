package com.galleza.lovemeet.http

import com.cynorex.network.BaseModel
import com.galleza.lovemeet.bean.TimelineComment
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.bean.TimelinePostBean
import network.client.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/** Posts (the timeline): feeds, a user's posts, likes, comments, notices, creating and removing. */
interface TimelineService {

    @GET("api/post/recommend")
    suspend fun getRecommendPosts(): ApiResponse<ApiPostList>

    /** The followed users' posts older than [pageNextId] (0 = the newest). */
    @GET("api/post/follow")
    suspend fun getFollowPosts(@Query("page_next_id") pageNextId: Long): ApiResponse<ApiPostList>

    /** A user's posts created before the bean's time (0 = the newest), at most its count. */
    @Headers("Content-Type: application/json")
    @POST("api/post/feed_list")
    suspend fun postFeedList(@Body bean: ApiPostFeedListBean): BaseModel<ApiPostList>

    @Headers("Content-Type: application/json")
    @POST("api/post/like")
    suspend fun likePost(@Body bean: ApiPostBean): BaseModel<Any>

    @Headers("Content-Type: application/json")
    @POST("api/post/unlike")
    suspend fun unlikePost(@Body bean: ApiPostBean): BaseModel<Any>

    @Headers("Content-Type: application/json")
    @POST("api/post/delete")
    suspend fun deletePost(@Body bean: ApiPostBean): BaseModel<Any>

    @Headers("Content-Type: application/json")
    @POST("api/post/report")
    suspend fun reportPost(@Body bean: ApiPostBean): BaseModel<Any>

    @Headers("Content-Type: application/json")
    @POST("api/post/detail")
    suspend fun getPostDetail(@Body bean: ApiPostBean): ApiResponse<TimelinePost>

    @Headers("Content-Type: application/json")
    @POST("api/post/create")
    suspend fun createPost(@Body bean: ApiPostCreateBean): ApiResponse<TimelinePostBean>

    /** A post's comments older than [fromId] (0 = the newest). */
    @GET("api/post/comments")
    suspend fun getPostComments(@Query("post_id") postId: String, @Query("from_id") fromId: Int): ApiResponse<ApiPostCommentList>

    @Headers("Content-Type: application/json")
    @POST("api/post/comment/create")
    suspend fun createComment(@Body bean: ApiPostCommentCreateBean): ApiResponse<TimelineComment>

    @Headers("Content-Type: application/json")
    @POST("api/post/comment/delete")
    suspend fun deleteComment(@Body bean: ApiPostCommentDeleteBean): BaseModel<Any>

    /** Notices of likes and comments on the caller's posts, from [pageId] (0 = the newest). */
    @GET("api/post/notice_list")
    suspend fun postNoticeList(@Query("page_id") pageId: Int): ApiResponse<ApiPostNoticeList>
}
