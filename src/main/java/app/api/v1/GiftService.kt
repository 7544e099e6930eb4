/*
 * Declares the Retrofit gift calls: resource lookups, bulletins, usage statistics and gift
 * sending. Some methods return the ApiResponse envelope while others return a bean that the
 * converter decodes directly from the response body, so callers must handle the two shapes
 * differently. Kotlin default arguments fill in the request body or query values when callers omit
 * them.
 */
package app.api.v1

import network.client.ApiResponse
import com.galleza.lovemeet.http.ApiGiftBulletinBean
import com.galleza.lovemeet.http.ApiGiftUserStatisticBean
import com.galleza.lovemeet.http.ApiMessageSendGiftCMSGParam
import com.galleza.lovemeet.http.ApiMessageSendGiftParam
import com.galleza.lovemeet.http.ApiResourceGiftBadgeBean
import com.galleza.lovemeet.http.ApiResourceGiftBean
import com.galleza.lovemeet.http.ApiResourceUserGiftsBean
import com.galleza.lovemeet.http.GiftBadgeResources
import com.galleza.lovemeet.http.GiftSendBean
import com.galleza.lovemeet.http.SendGiftConfigBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface GiftService {
    /**
     * POSTs a freshly constructed ApiResourceGiftBadgeBean by default and, unlike the JSON POSTs
     * below, sets no explicit Content-Type header.
     */
    @POST("api/resource/gift_icon")
    suspend fun apiResourceGiftBadge(
        @Body param: ApiResourceGiftBadgeBean = ApiResourceGiftBadgeBean()
    ): GiftBadgeResources

    @GET("api/gift/bulletin")
    suspend fun apiGiftBulletin(): ApiResponse<ApiGiftBulletinBean>

    /**
     * scale is sent as a query value and defaults to 3 when omitted.
     */
    @GET("api/resource/gift")
    suspend fun apiResourceGift(@Query(value = "scale") scale: Int = 3): ApiResourceGiftBean

    @GET("api/resource/user_gifts")
    suspend fun apiResourceUserGifts(
        @Query(value = "scale") scale: Int = 3,
        @Query(value = "bz_type") bzType: Int = 1
    ): ApiResourceUserGiftsBean

    /** 礼物使用情况 */
    @GET("api/gift/user_statistic")
    suspend fun apiGiftUserStatistic(
        @Query("other_uid") userId: Int
    ): ApiResponse<ApiGiftUserStatisticBean>

    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift")
    suspend fun apiMessageSendGift(@Body param: ApiMessageSendGiftParam): GiftSendBean

    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift_cmsg")
    suspend fun apiMessageSendGiftCMSG(@Body param: ApiMessageSendGiftCMSGParam): ApiResponse<*>

    @GET("api/message/send_gift_config")
    suspend fun apiSendGiftConfig(): ApiResponse<SendGiftConfigBean>

    /**
     * Returns the same bean type as apiGiftUserStatistic but from a different path, with the other
     * user passed as other_uid.
     */
    @GET("api/user/message_gifts_statistics")
    suspend fun apiUserMessageGiftStatistics(
        @Query("other_uid") userId: Int
    ): ApiResponse<ApiGiftUserStatisticBean>

    @Headers("Content-Type: application/json")
    @POST("api/message/send_gift_cmsg_one")
    suspend fun apiMessageSendGiftCMSGOne(
        @Body param: ApiMessageSendGiftCMSGParam
    ) : GiftSendBean
}
