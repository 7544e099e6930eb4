/*
 * Declares the Retrofit calls for the v2 message API, each a suspend JSON POST. Fetching, listing
 * and sending decode straight into their own beans, while the cleanup, read, stick and delete
 * calls return ApiResponse<Any>, so callers see only the envelope and an untyped payload.
 */
package app.api.v1

import network.client.ApiResponse
import com.galleza.lovemeet.http.ApiV2MessageCleanMsgsParam
import com.galleza.lovemeet.http.ApiV2MessageFetchBean
import com.galleza.lovemeet.http.ApiV2MessageFetchParam
import com.galleza.lovemeet.http.ApiV2MessageListBean
import com.galleza.lovemeet.http.ApiV2MessageListParam
import com.galleza.lovemeet.http.ApiV2MessageReadParam
import com.galleza.lovemeet.http.ApiV2MessageSendBean
import com.galleza.lovemeet.http.ApiV2MessageSendParam
import com.galleza.lovemeet.http.ApiV2MessageStickParam
import com.galleza.lovemeet.http.MessageSessionParam
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface MessageV2Service {

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/clean_msgs")
    suspend fun cleanMessages(@Body param: ApiV2MessageCleanMsgsParam): ApiResponse<Any>

    /**
     * Unlike the housekeeping calls, this result is not wrapped in ApiResponse; the converter maps
     * the body directly onto ApiV2MessageFetchBean.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/fetch")
    suspend fun fetchMessage(@Body param: ApiV2MessageFetchParam): ApiV2MessageFetchBean

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/list")
    suspend fun listMessages(@Body param: ApiV2MessageListParam): ApiV2MessageListBean

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/read")
    suspend fun readMessages(@Body param: ApiV2MessageReadParam): ApiResponse<Any>

    /**
     * The same path is also used by UserInteractionService.sendTeaseGift with a different body and
     * result type.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/send")
    suspend fun sendMessage(@Body param: ApiV2MessageSendParam): ApiV2MessageSendBean

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/stick")
    suspend fun stickSession(@Body param: ApiV2MessageStickParam): ApiResponse<Any>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/del")
    suspend fun deleteMessages(@Body param: ApiV2MessageDelParam): ApiResponse<Any>

    /**
     * Session deletion and unread cleaning share MessageSessionParam as their body.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/del")
    suspend fun deleteSession(@Body param: MessageSessionParam): ApiResponse<Any>

    /**
     * Sends no body although the Content-Type header is set; the request carries only the path and
     * headers.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/unread/clean_all_list")
    suspend fun cleanAllUnreadList(): ApiResponse<Any>

    @Headers("Content-Type: application/json")
    @POST("api/v2/message/unread/clean")
    suspend fun cleanUnread(@Body param: MessageSessionParam): ApiResponse<Any>

    /**
     * Like cleanAllUnreadList, it posts with no body.
     */
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/session/del_all_list")
    suspend fun deleteAllSessionsList(): ApiResponse<Any>


}
