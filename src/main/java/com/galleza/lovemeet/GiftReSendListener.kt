package com.galleza.lovemeet

import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.strategy.SendGiftStrategy

/** Sends the gift of a failed or received gift message to the chat's other user. */
class GiftReSendListener(private val activity: IMMessageListActivity) : (GiftBean) -> Unit {
    override fun invoke(bean: GiftBean) {
        bean.buzId = 2
        SendGiftStrategy.sendGift(activity.uid, bean)
    }
}
