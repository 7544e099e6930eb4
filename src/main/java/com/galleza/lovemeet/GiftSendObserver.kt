package com.galleza.lovemeet

import com.galleza.lovemeet.http.GiftSendBean

/**
 * A single stateless instance serves as the result callback; the response is ignored.
 */
internal object GiftSendObserver : (GiftSendBean) -> Unit {
    override fun invoke(giftResp: GiftSendBean) {
        // Nothing to do once the gift has been sent.
    }
}
