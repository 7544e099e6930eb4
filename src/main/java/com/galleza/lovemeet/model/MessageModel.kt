/*
 * Sends a tease gift request and returns LiveData that receives the server's reply. The LiveData
 * gets a value only when a non-null response arrives.
 */
package com.galleza.lovemeet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.api.v1.SendTeaseGiftMessageParam
import app.api.v1.UserInteractionService
import com.galleza.lovemeet.http.ApiTeaseGiftMessageSendBean
import com.cynorex.network.RetrofitManager

fun sendTeaseGift(
    targetUid: Int,
    missRpCheck: Boolean,
    giftId: Int
): LiveData<ApiTeaseGiftMessageSendBean> {
    val result = MutableLiveData<ApiTeaseGiftMessageSendBean>()
    RetrofitManager.request(UserInteractionService::class.java,
        { it.sendTeaseGift(SendTeaseGiftMessageParam(targetUid, if (missRpCheck) 1 else 0, giftId = giftId)) },
        success = { value -> value?.also { result.postValue(value) } }
    )
    return result
}
