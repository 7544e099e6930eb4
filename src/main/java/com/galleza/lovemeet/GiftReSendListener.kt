package com.galleza.lovemeet

import com.galleza.lovemeet.bean.GiftBean

/** The resend prompt's chat screen, as [GiftReSendCallback] names its owner. */
typealias ShowGiftReSendDialogCallback = GiftReSendListener

/**
 * Sends the gift of a failed or received gift message to the chat's other user
 * ([GiftReSendCallback]: the list is updated and the sent gift plays).
 */
class GiftReSendListener(val activity: IMMessageListActivity) : (GiftBean) -> Unit {
    private val callback = GiftReSendCallback(this)

    override fun invoke(bean: GiftBean) = callback(bean)
}
