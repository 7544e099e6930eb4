/*
 * Retrofit service that posts an event report as a JSON body to api/event/report from a coroutine.
 */
package app.network

import com.galleza.lovemeet.networkretrofit.ReportEventParam
import network.client.ApiResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ReportApi {

    @Headers("Content-Type: application/json")
    @POST("api/event/report")
    suspend fun reportEvent(@Body reportEventParam: ReportEventParam): ApiResponse<*>

}
