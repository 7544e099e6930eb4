/*
 * Groups Retrofit calls involving another user: batch intimacy lookup, inviting real-name
 * authentication, sending a tease gift and reading financial info. Peers are passed as peer_uid
 * query values, except in the two POSTs, which send JSON bodies.
 */
package app.api.v1

import network.client.ApiResponse
import com.galleza.lovemeet.http.ApiCommonInvitePeerRealAuthBean
import com.galleza.lovemeet.http.ApiLinkFinancialBean
import com.galleza.lovemeet.http.ApiTeaseGiftMessageSendBean
import com.galleza.lovemeet.http.ApiUserIntimacyBatchBean
import com.galleza.lovemeet.http.ApiUserIntimacyBatchParam
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserInteractionService {

    @Headers("Content-Type: application/json")
    @POST("api/user/intimacy_batch")
    suspend fun intimacyBatch(@Body param: ApiUserIntimacyBatchParam): ApiUserIntimacyBatchBean

    @GET("api/common/invite_peer_realauth")
    suspend fun invitePeerRealAuth(@Query("peer_uid") invite_peer_uid: Int): ApiResponse<ApiCommonInvitePeerRealAuthBean>

    /**
     * Posts SendTeaseGiftMessageParam to the general message send path and decodes the reply
     * directly, without the ApiResponse envelope.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/send")
    suspend fun sendTeaseGift(@Body param: SendTeaseGiftMessageParam): ApiTeaseGiftMessageSendBean

    /** 获取财富信息 */
    @GET("api/calling/fi_info")
    suspend fun getFinancialInfo(
        @Query("peer_uid") peerUid: Int
    ): ApiResponse<ApiLinkFinancialBean>
}
