/*
 * Retrofit interface with one suspending call that posts a BannerPostBean as JSON and returns the
 * decoded BannerModel, with no BaseModel wrapper.
 */
package app.api.v1

import com.galleza.lovemeet.http.BannerModel
import com.galleza.lovemeet.http.BannerPostBean
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Banner list APIs.
 */
interface BannerService {

    @Headers("Content-Type: application/json")
    @POST("api/activity/banner_list")
    suspend fun listBanners(@Body param: BannerPostBean): BannerModel
}
