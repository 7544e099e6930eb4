/*
 * Fetches marquee text into two nullable fields and reports sent gifts to the server, each through
 * reqViewModel on LinkApiService with a request lambda and a result lambda.
 */
package com.galleza.lovemeet.link.viewmodel

import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.IMGiftContent
import com.galleza.lovemeet.link.model.LinkApiService
import com.galleza.lovemeet.util.reqViewModel
import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager

class LinkOne2OneViewModel : BaseViewModel() {

    /**
     * Both fields stay null until reqCopyWriteContent gets a response, and become null again if
     * that response has no data.
     */
    var marqueeContent: String? = null
    var videoMarqueeContent: String? = null

    fun notifyReceiverGiftSent(tId: Int, giftContent: IMGiftContent) {
        reqViewModel(LinkApiService::class.java, {
            val userId = UserManager.ins().getUserId()
            it.notifyGiftSent(LinkApiService.ApiNotifyGiftSent(
                userId, tId, giftContent))
        }, {
            // A nonzero code is only logged, and the empty fail lambda leaves request failures
            // unhandled.
            if (it.code != 0) {
                Logger.log("notifyReceiverGiftSent ${it.msg}")
            }
        }, fail = {
        })
    }

    fun reqCopyWriteContent() {
        reqViewModel(LinkApiService::class.java, {
            it.getCopyWriteContent()
        }, {
            marqueeContent = it.data?.content
            videoMarqueeContent = it.data?.videoMatchMsg
        }, fail = {
        })
    }

}
