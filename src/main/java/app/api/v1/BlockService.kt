/*
 * Retrofit interface for the block list. One paged GET reads the list, and three JSON POSTs add an
 * entry, remove an entry and query block status. Each call suspends and returns the server's
 * BaseModel wrapper; add and delete leave the payload type open.
 */
package app.api.v1

import app.core.common.account.user.UserManager
import com.galleza.lovemeet.http.ApiUserBlackParam
import com.galleza.lovemeet.http.ApiUserBlackStatParam
import com.galleza.lovemeet.http.UserBlackListWrapperBean
import com.galleza.lovemeet.http.UserBlackWrapperBean
import com.cynorex.network.BaseModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface BlockService {

    /**
     * The caller supplies start as the offset. uid defaults to UserManager's current uid, read
     * again on each call, and count defaults to 21.
     */
    @GET("api/user/blacklist")
    suspend fun getBlacklist(
        @Query("start") start: Int,
        @Query("uid") uid: Int = UserManager.ins().uid,
        @Query("count") count: Int = 21
    ): BaseModel<UserBlackListWrapperBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/black")
    suspend fun addBlack(@Body param: ApiUserBlackParam): BaseModel<*>

    @Headers("Content-Type: application/json")
    @POST("api/user/delblack")
    suspend fun delBlack(@Body param: ApiUserBlackParam): BaseModel<*>

    @Headers("Content-Type: application/json")
    @POST("api/user/blackstat")
    suspend fun getBlackStat(@Body param: ApiUserBlackStatParam): BaseModel<UserBlackWrapperBean>
}
