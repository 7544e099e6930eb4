/*
 * Retrofit interface for a user's photos. Three JSON POSTs add photos, delete photos and reorder
 * them, and a GET fetches a single photo by id. Every call suspends, and the write calls return a
 * BaseModel with an unspecified payload.
 */
package app.api.v1

import com.galleza.lovemeet.http.ApiUserAddPhotoList
import com.galleza.lovemeet.http.ApiUserDeletePhotoBean
import com.galleza.lovemeet.http.ApiUserUpdatePhotoPosList
import com.cynorex.network.BaseModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import share.model.UserPhotoBean

/**
 * User photo service - handles photo management.
 */
interface UserPhotoService {

    @Headers("Content-Type: application/json")
    @POST("api/user/add_photo")
    suspend fun addPhoto(@Body param: ApiUserAddPhotoList): BaseModel<*>

    @Headers("Content-Type: application/json")
    @POST("api/user/del_photo")
    suspend fun deletePhoto(@Body param: ApiUserDeletePhotoBean): BaseModel<*>

    /**
     * The id goes into the query string as id=, not into the path, and the result is a BaseModel
     * of UserPhotoBean.
     */
    @GET("api/user/get_photo")
    suspend fun getPhoto(@Query("id") id: Int): BaseModel<UserPhotoBean>

    @Headers("Content-Type: application/json")
    @POST("api/user/update_photo_pos")
    suspend fun updatePhotoPos(@Body param: ApiUserUpdatePhotoPosList): BaseModel<*>
}
