package com.galleza.lovemeet

import app.api.v1.GiftService
import com.cynorex.network.BaseModel
import com.galleza.lovemeet.http.ApiResourceUserGiftsBean

/**
 * The user's gift wall in an envelope: the answer's code and message, the wall as its data.
 */
suspend fun GiftService.giftList(): BaseModel<ApiResourceUserGiftsBean> {
    val wall = apiResourceUserGifts()
    return BaseModel<ApiResourceUserGiftsBean>().also {
        it.dm_error = wall.dm_error
        it.error_msg = wall.error_msg
        it.data = wall
    }
}
