/*
 * Changes the given GiftBean in place, setting buzId to 5 and liveId to the activity's current
 * liveId as text, then sends it to targetId through SendGiftStrategy.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.strategy.SendGiftStrategy

class GiftResendHandler(
    private val activity: FamilyGroupChatActivity, private val targetId: Int
) : (GiftBean) -> Unit {
    override fun invoke(it: GiftBean) {
        it.buzId = 5
        it.liveId = activity.viewModel.liveId.toString()
        SendGiftStrategy.sendGift(targetId, it)
    }
}
