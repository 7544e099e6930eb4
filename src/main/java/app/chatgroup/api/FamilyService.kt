package app.chatgroup.api

import com.galleza.lovemeet.family.bean.FamilyDetailModel
import com.galleza.lovemeet.family.http.ApiChatGroupAddBean
import com.galleza.lovemeet.family.http.ApiChatGroupAddParams
import com.galleza.lovemeet.family.http.ApiChatGroupEditParams
import network.client.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/** The family requests. */
interface FamilyService {

    @GET("api/family/detail")
    suspend fun getFamilyDetail(@Query("fid") fid: Int): ApiResponse<FamilyDetailModel>

    /** Creates a family owned by the caller. */
    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/add")
    suspend fun requestApi(@Body param: ApiChatGroupAddParams): ApiResponse<ApiChatGroupAddBean?>

    @Headers("Content-Type: application/json")
    @POST("api/chatgroup/edit")
    suspend fun editChatGroup(@Body param: ApiChatGroupEditParams): ApiResponse<*>
}
