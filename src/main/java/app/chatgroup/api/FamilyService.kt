package app.chatgroup.api

import com.galleza.lovemeet.family.bean.FamilyDetailModel
import network.client.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

/** The family requests. */
interface FamilyService {

    @GET("api/family/detail")
    suspend fun getFamilyDetail(@Query("fid") fid: Int): ApiResponse<FamilyDetailModel>
}
