/*
 * Changes the given gift in place, setting buzId to 5 and liveId from the activity's view model,
 * then sends it to targetId.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.strategy.SendGiftStrategy
import kotlin.jvm.internal.Lambda

class GiftResendActionCallback constructor(val action: GiftResendActionScope
, val targetId: Int) : Lambda<Unit>(1), (GiftBean) -> Unit {
	override fun invoke(g: GiftBean) {
		g.buzId = 5
		g.liveId = action.activity.viewModel.liveId.toString()

		SendGiftStrategy.sendGift(targetId, g)
	}
}
