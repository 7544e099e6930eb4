package com.galleza.lovemeet.link.model

import com.galleza.lovemeet.bean.IMGiftContent
import com.quavatro.ingkee.base.utils.ProguardKeep
import network.client.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/** The voice call's own requests: a gift sent in the call, and the call screen's marquee texts. */
interface LinkApiService {

    @Headers("Content-Type: application/json")
    @POST("api/calling/notify_gift_sent")
    suspend fun notifyGiftSent(@Body param: ApiNotifyGiftSent): ApiResponse<Any>

    @GET("api/calling/copywrite")
    suspend fun getCopyWriteContent(): ApiResponse<CopyWriteContent>

    /** [uid] sent [gift] to [tid] in their call. */
    class ApiNotifyGiftSent(val uid: Int, val tid: Int, val gift: IMGiftContent) : ProguardKeep

    /** The marquee of the voice call and of the video match. */
    class CopyWriteContent : ProguardKeep {
        var content: String? = null
        var videoMatchMsg: String? = null
    }
}
