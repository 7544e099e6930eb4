/*
 * Declares the Retrofit calls for chat groups, each a suspend function. POST endpoints send a JSON
 * body with an explicit Content-Type header, while GET endpoints identify the room through a
 * liveid query parameter. Every call returns the ApiResponse envelope, typed with a payload bean
 * or with a star projection where no payload type is declared.
 */
package app.api.v1

import network.client.ApiResponse
import com.galleza.lovemeet.http.ApiChatGroupFetchBean
import com.galleza.lovemeet.http.ApiChatGroupFetchParam
import com.galleza.lovemeet.http.ApiChatGroupFetchRefBean
import com.galleza.lovemeet.http.ApiChatGroupFetchRefParam
import com.galleza.lovemeet.http.ApiChatGroupForbidStatusBean
import com.galleza.lovemeet.http.ApiChatGroupGroupsInfoBean
import com.galleza.lovemeet.http.ApiChatGroupKeepAliveHttpParam
import com.galleza.lovemeet.http.ApiChatGroupNewRefCountBean
import com.galleza.lovemeet.http.ApiChatGroupOnlineUsersBean
import com.galleza.lovemeet.http.ApiChatGroupOnlineUsersParam
import com.galleza.lovemeet.http.ApiChatGroupSendBean
import com.galleza.lovemeet.http.ApiChatGroupSendParam
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ChatGroupService {

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/fetch")
    suspend fun fetchChatGroup(@Body param: ApiChatGroupFetchParam): ApiResponse<ApiChatGroupFetchBean>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/fetch_ref")
    suspend fun fetchChatGroupRef(@Body param: ApiChatGroupFetchRefParam): ApiResponse<ApiChatGroupFetchRefBean>

    /**
     * Only the envelope is typed here; the star projection lets callers check the status but not
     * read a typed payload.
     */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/keepalive_http")
    suspend fun keepAliveChatGroup(@Body param: ApiChatGroupKeepAliveHttpParam): ApiResponse<*>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/online_users")
    suspend fun getOnlineUsers(@Body param: ApiChatGroupOnlineUsersParam): ApiResponse<ApiChatGroupOnlineUsersBean>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/send")
    suspend fun sendChatGroupMessage(@Body param: ApiChatGroupSendParam): ApiResponse<ApiChatGroupSendBean>

    /**
     * Issued as a GET with liveid appended to the query string, e.g. liveid=42 gives
     * api/chatgroup/forbid_status?liveid=42.
     */
    @GET("api/chatgroup/forbid_status")
    suspend fun getForbidStatus(@Query("liveid") liveid: Int): ApiResponse<ApiChatGroupForbidStatusBean>

    /**
     * Takes no parameters, so the same request is sent for every caller.
     */
    @GET("api/chatgroup/groups_info")
    suspend fun getGroupsInfo(): ApiResponse<ApiChatGroupGroupsInfoBean>

    @GET("api/chatgroup/newref_count")
    suspend fun getNewRefCount(@Query("liveid") liveid: Int): ApiResponse<ApiChatGroupNewRefCountBean>

    @GET("api/chatgroup/jr_check")
    suspend fun checkJoinRoom(@Query("liveid") liveid: Int): ApiResponse<*>
}
