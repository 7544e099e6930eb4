/*
 * Triggers sign-in and reads sign-in status, both as parameterless GETs on the sign_v2 path
 * returning typed envelopes.
 */
package app.api.v1

import network.client.ApiResponse
import com.galleza.lovemeet.http.ApiCommonSignBean
import com.galleza.lovemeet.http.ApiCommonSignStatusBean
import retrofit2.http.GET

interface SignService {
    @GET("api/common/sign_v2")
    suspend fun signIn(): ApiResponse<ApiCommonSignBean>

    @GET("api/common/sign_v2/status")
    suspend fun getSignStatus(): ApiResponse<ApiCommonSignStatusBean>
}
