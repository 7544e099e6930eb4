/*
 * Profile-related GETs: a portrait-update precheck with an untyped envelope, an author's like
 * count, and info settings decoded straight into StringDataBean.
 */
package app.api.v1

import network.client.ApiResponse
import com.galleza.lovemeet.http.UserLikeBean
import com.galleza.lovemeet.networkretrofit.StringDataBean
import retrofit2.http.GET
import retrofit2.http.Query

interface UserProfileService {

    @GET("api/user/update_portrait_precheck")
    suspend fun checkPortraitUpdate(): ApiResponse<*>

    @GET("api/user/likenum")
    suspend fun getLikeNum(@Query("author_uid") author_uid: Int): ApiResponse<UserLikeBean>

    @GET("api/user/info/setting")
    suspend fun getInfoSetting(): StringDataBean
}
