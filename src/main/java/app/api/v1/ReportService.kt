/*
 * Submits a report by posting an ApiCommonReportParam as JSON; callers receive only the untyped
 * ApiResponse envelope.
 */
package app.api.v1

import network.client.ApiResponse
import com.galleza.lovemeet.http.ApiCommonReportParam
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ReportService {

    @POST("api/common/report")
    @Headers("Content-Type: application/json")
    suspend fun report(@Body param: ApiCommonReportParam): ApiResponse<*>
}
