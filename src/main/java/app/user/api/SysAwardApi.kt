/*
 * Retrofit interface with a single suspend GET call that fetches the system award message.
 */
package app.user.api

import network.client.ApiResponse
import retrofit2.http.GET

interface SysAwardApi {
    /**
     * 获取系统奖励
     */
    @GET("api/v2/message/sys_award")
    suspend fun fetchSysAward(): ApiResponse<*>
}
