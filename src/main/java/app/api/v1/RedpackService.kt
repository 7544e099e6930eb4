/*
 * Opens a manual red packet by posting a JSON ApiCommonOpenManualRedPackParam body through
 * Retrofit.
 */
package app.api.v1

import network.client.ApiResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RedpackService {

    /**
     * Returns only the envelope.
     */
    @Headers("Content-Type: application/json")
    @POST("api/common/open_manual_redpack")
    suspend fun openManualRedpack(@Body param: ApiCommonOpenManualRedPackParam): ApiResponse<*>

}
