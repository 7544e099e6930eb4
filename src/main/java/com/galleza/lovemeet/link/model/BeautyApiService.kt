/*
 * Declares Retrofit suspend calls for beauty settings: two GETs read what is offered and the
 * user's saved choice, and two POSTs save a face level or a filter as JSON bodies.
 */
package com.galleza.lovemeet.link.model

import com.galleza.lovemeet.link.bean.BeautyFaceBean
import com.galleza.lovemeet.link.bean.BeautySettingListBean
import com.galleza.lovemeet.link.bean.UserBeautyConfigBean
import com.quavatro.ingkee.base.utils.ProguardKeep
import network.client.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/** The beauty settings: what is offered, and the user's own filter and beauty level. */
interface BeautyApiService {

    /** The chosen filter [id] at strength [value]. */
    class SetFilterConfigParam(val id: Int, val value: Float) : ProguardKeep

    @GET("api/beauty/settings")
    suspend fun getBeautySettings(): ApiResponse<BeautySettingListBean>

    @GET("api/beauty/my_config")
    suspend fun getMyBeautyConfig(): ApiResponse<UserBeautyConfigBean>

    /**
     * The whole BeautyFaceBean goes out as the body, so the level and its four strengths are saved
     * together.
     */
    @Headers("Content-Type: application/json")
    @POST("api/beauty/set_face")
    suspend fun updateFaceConfig(@Body param: BeautyFaceBean): ApiResponse<*>

    /**
     * Only the filter's id and strength are sent, not the whole BeautyFilterBean.
     */
    @Headers("Content-Type: application/json")
    @POST("api/beauty/set_filter")
    suspend fun updateFilterConfig(@Body param: SetFilterConfigParam): ApiResponse<*>
}
