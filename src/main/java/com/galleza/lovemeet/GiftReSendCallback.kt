/*
 * Resends a gift for the activity's uid, tagged with buzId 2, and on success plays the gift
 * rebuilt from the reply.
 */
package com.galleza.lovemeet

import app.report.StrategyUpdater
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.strategy.SendGiftStrategy

class GiftReSendCallback(private val owner: ShowGiftReSendDialogCallback) : Function1<GiftBean, Unit> by ({ bean ->
    bean.buzId = 2
    SendGiftStrategy.sendGift(owner.activity.uid, bean,
            {
                // On success, updateFirst runs before the returned gift plays.
                owner.activity.messageStrategy?.updateFirst()
                val result = it.msg.toGiftBean()
                // Nothing plays, and no error is raised, when pGiftPlay is null.
                owner.activity.pGiftPlay?.giftPlayPush(result)
            }
    )
})
