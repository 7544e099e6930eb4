package com.galleza.lovemeet

import com.galleza.lovemeet.bean.GiftBean
import kotlinx.coroutines.coroutineScope

/** Points a gift prompt at a chat screen: the sender sends the gift again, the receiver one back. */
class GiftPointer private constructor(private val activity: IMMessageListActivity) {

    suspend fun giftAlertWarn(gift: GiftBean, state: GiftSendState) = coroutineScope {
        showGiftReSendDialog(activity, gift, state == GiftSendState.FORBIDDEN_GIFT)
    }

    companion object {
        fun pointAt(activity: IMMessageListActivity) = GiftPointer(activity)
    }
}
