package app.api.v1

import com.cynorex.network.BaseModel
import com.galleza.lovemeet.bean.UserVerifyParam
import retrofit2.http.Body
import retrofit2.http.POST

/** Real-person verification: sends the portrait and the verification photo for review. */
interface UserVerifyApi {
    @POST("api/user/authentication/verify")
    suspend fun verify(@Body param: UserVerifyParam): BaseModel<Any>
}
