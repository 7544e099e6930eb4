/*
 * Retrofit interface for the recommended and nearby user lists. Its location and adhoc query
 * values default from the current device state, and an extension unwraps the nearby page.
 */
package app.user.data

import com.quavatro.ingkee.base.env.EnvUtils
import com.galleza.lovemeet.base.LocationComponent
import com.galleza.lovemeet.model.ApiUserRecommendBean
import network.client.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface UserRecommendApi {

    /**
     * Defaults are computed on each call. A missing location, or a coordinate string that
     * toFloatOrNull rejects such as "abc", is sent as 0f, and gender defaults to -1.
     */
    @GET("api/user/recommend_v2")
    suspend fun apiUserRecommendV2(
        @Query("gender") gender: Int = -1,
        @Query("latitude") latitude: Float = LocationComponent.currentLocation()?.latitude?.toFloatOrNull()
            ?: 0f,
        @Query("longitude") longitude: Float = LocationComponent.currentLocation()?.longitude?.toFloatOrNull()
            ?: 0f,
        @Query("adhoc") adhoc: Int = if (EnvUtils.isAdhoc) 1 else 0
    ): ApiResponse<ApiUserRecommendBean>

    /**
     * Unlike the v2 call, gender must be given and no location is sent; debug defaults to 0, and
     * adhoc is 1 only when EnvUtils.isAdhoc.
     */
    @GET("api/user/recommend")
    suspend fun apiUserRecommend(
        @Query("gender") gender: Int,
        @Query("debug") debug: Int = 0,
        @Query("adhoc") adhoc: Int = if (EnvUtils.isAdhoc) 1 else 0,
    ): ApiResponse<ApiUserRecommendBean>

    /** Users who have a location, nearest to the asker's first, of [gender] (-1: any). */
    @GET("api/user/nearby")
    suspend fun apiUserNearby(
        @Query("gender") gender: Int,
        @Query("latitude") latitude: Float = LocationComponent.currentLocation()?.latitude?.toFloatOrNull()
            ?: 0f,
        @Query("longitude") longitude: Float = LocationComponent.currentLocation()?.longitude?.toFloatOrNull()
            ?: 0f
    ): ApiResponse<ApiUserRecommendBean>
}

/** The nearby page itself, as the discover list reads and caches it (empty when none came). */
suspend fun UserRecommendApi.requestNearby(gender: Int): ApiUserRecommendBean =
    apiUserNearby(gender).data ?: ApiUserRecommendBean()
