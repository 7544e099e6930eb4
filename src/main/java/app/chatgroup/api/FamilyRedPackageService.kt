package app.chatgroup.api

import com.galleza.lovemeet.family.http.ApiChatGroupRedPackConfigBean
import com.galleza.lovemeet.family.http.ApiChatGroupRedPackSendBean
import com.galleza.lovemeet.family.http.RedPackageSendParam
import network.client.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/** The family group's red packets. */
interface FamilyRedPackageService {

    /** The limits of a red packet in family [liveid]. */
    @GET("api/chatgroup/redpack/config")
    suspend fun getConfig(@Query("liveid") liveid: Int): ApiResponse<ApiChatGroupRedPackConfigBean>

    /** Sends a red packet into the family's group chat, paid from the sender's gold. */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/redpack/send")
    suspend fun sendRedPackage(@Body param: RedPackageSendParam): ApiResponse<ApiChatGroupRedPackSendBean>
}
