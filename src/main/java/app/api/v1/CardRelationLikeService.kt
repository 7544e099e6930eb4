/*
 * Retrofit interface posting an ApiCardRelationLikeParam as JSON and returning a BaseModel of
 * LikeRequestResult.
 */
package app.api.v1

import com.galleza.lovemeet.bean.LikeRequestResult
import com.galleza.lovemeet.http.ApiCardRelationLikeParam
import com.cynorex.network.BaseModel
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Card relation like API service.
 */
interface CardRelationLikeService {

    /**
     * VoiceCardFeedService posts to this same path with a different body and response type.
     */
    @Headers("Content-Type: application/json")
    @POST("api/card/relation/like")
    suspend fun likeCard(@Body param: ApiCardRelationLikeParam): BaseModel<LikeRequestResult>
}
