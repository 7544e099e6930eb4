package app.chatgroup.api

import com.galleza.lovemeet.family.http.ApiChatGroupRedPackConfigBean
import com.galleza.lovemeet.family.http.ApiChatGroupRedPackInfoBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel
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

    /** Takes the caller's share of the red packet. */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/redpack/open")
    suspend fun openRedPack(@Body param: RedPackRequest): ApiResponse<RedPackDrawInfo>

    /** The red packet as the caller sees it, with who took what. */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/redpack/detail")
    suspend fun getRedPackDetail(@Body param: RedPackRequest): ApiResponse<ApiChatGroupRedPackInfoBean>
}

/** One red packet: the family's group [liveId] and the message [msgId] that carries it. */
class RedPackRequest(
    @SerializedName("liveid") val liveId: Int,
    @SerializedName("msgid") val msgId: Long
) : ProguardKeep

/** One share taken from a red packet: who, when, how much, and whether it was the biggest. */
class RedPackDrawInfo(
    @SerializedName("user") val user: UserModel = UserModel(),
    @SerializedName("time") val time: String = "",
    @SerializedName("gold") val gold: Int = 0,
    @SerializedName("best") val best: Boolean = false
) : ProguardKeep
