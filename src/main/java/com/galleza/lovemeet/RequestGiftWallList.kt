/*
 * Suspends on GiftService.apiResourceUserGifts and returns its response unchanged.
 */
package com.galleza.lovemeet

import app.api.v1.GiftService
import com.galleza.lovemeet.http.ApiResourceUserGiftsBean

suspend fun GiftService.requestGiftWallList(): ApiResourceUserGiftsBean {
    return apiResourceUserGifts()
}
