package app.api.v1

import network.client.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The payload types come from this package. Both calls return the ApiResponse envelope.
 */
interface BatchMessageService {

    // 批量发送消息
    @Headers("Content-Type: application/json")
    @POST("api/v2/message/batchsend")
    suspend fun sendBatch(
        @Body param: ApiV2MessageBatchSendParam
    ): ApiResponse<ApiV2MessageBatchSendBean>


    // 获取缘分用户列表
    @GET("api/user/fatelist")
    suspend fun getFateList(
    ): ApiResponse<ApiUserFateListBean>


}
