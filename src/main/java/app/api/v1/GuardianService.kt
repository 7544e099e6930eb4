/*
 * Reads and updates guardian settings: the read is a parameterless GET with a typed payload, and
 * the write posts a JSON setting body and returns only the envelope.
 */
package app.api.v1

import network.client.ApiResponse
import com.galleza.lovemeet.http.ApiSetUserCavalierStatusParm
import com.galleza.lovemeet.http.ApiUserCavalierStatusBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface GuardianService {

    @GET("api/user/guardians/status")
    @Headers("Content-Type: application/json")
    suspend fun getCavalierStatus(): ApiResponse<ApiUserCavalierStatusBean>

    @POST("api/user/guardians/setting")
    @Headers("Content-Type: application/json")
    suspend fun setCavalierStatus(@Body setting: ApiSetUserCavalierStatusParm): ApiResponse<*>
}
