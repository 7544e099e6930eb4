/*
 * Fetches charm and tycoon level data for the user given as target_id; both calls decode into the
 * same UserLevelBean payload.
 */
package app.api.v1

import network.client.ApiResponse
import com.galleza.lovemeet.bean.UserLevelBean
import retrofit2.http.GET
import retrofit2.http.Query

interface LevelInfoService {

    @GET("api/charm/info")
    suspend fun getCharmInfo(
        @Query("target_id") targetId: Int
    ): ApiResponse<UserLevelBean>

    @GET("api/local_tycoon/info")
    suspend fun getTycoonInfo(
        @Query("target_id") targetId: Int
    ): ApiResponse<UserLevelBean>
}
