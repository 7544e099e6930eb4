/*
 * Retrofit interface behind the voice card feed. It reads recommended cards per tab, likes a card,
 * sends a relation heartbeat, lists drama tabs and posts the recommend gender setting. Two calls
 * return ApiResponse and three return BaseModel, so callers unwrap results through different
 * wrappers. All calls suspend, and the two POSTs send JSON bodies.
 */
package app.api.v1

import com.galleza.lovemeet.bean.VoiceCardFeedFeedBean
import com.galleza.lovemeet.http.CardRelationLikeParam
import com.galleza.lovemeet.http.HomepageSetRecommendGenderParam
import com.galleza.lovemeet.http.LikeCardBean
import com.galleza.lovemeet.http.RecommendTabsBean
import com.cynorex.network.BaseModel
import network.client.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Voice Card Feed service - handles feed card data, like, relation, drama tabs.
 */
interface VoiceCardFeedService {

    /**
     * By default this requests 10 cards with debug and is_order set to 0, so callers pass only
     * tab_id unless they override these flags.
     */
    @GET("api/homepage/recommend_v2")
    suspend fun getHomepageRecommend(
        @Query("tab_id") tabId: Int,
        @Query("count") count: Int = 10,
        @Query("debug") debug: Int = 0,
        @Query("is_order") isOrder: Int = 0
    ): ApiResponse<VoiceCardFeedFeedBean>

    /**
     * This shares its path with CardRelationLikeService.likeCard but sends CardRelationLikeParam
     * and returns ApiResponse of LikeCardBean.
     */
    @Headers("Content-Type: application/json")
    @POST("api/card/relation/like")
    suspend fun likeCard(@Body param: CardRelationLikeParam): ApiResponse<LikeCardBean>

    /**
     * The uid is sent as the author_uid query parameter.
     */
    @GET("api/card/relation/heartbeat")
    suspend fun relationHeartbeat(@Query("author_uid") userId: Int): BaseModel<*>

    @GET("api/drama/recommend_tabs")
    suspend fun getDramaRecommendTabs(): BaseModel<RecommendTabsBean>

    @Headers("Content-Type: application/json")
    @POST("api/homepage/set_recommend_attrs")
    suspend fun setRecommendGender(
        @Body param: HomepageSetRecommendGenderParam
    ): BaseModel<*>
}
