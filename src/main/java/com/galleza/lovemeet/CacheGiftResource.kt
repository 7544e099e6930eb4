/*
 * Saves the gift resource as JSON in the gift preference store under "gift_resource", then hands
 * back the same object unchanged for further chaining.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.ApiResourceGiftBean
import com.galleza.lovemeet.util.toJson3

object CacheGiftResource : Function1<ApiResourceGiftBean, ApiResourceGiftBean> {
    override operator fun invoke(it: ApiResourceGiftBean) = it.also {
        GiftResourceManager.giftResourceSp.putValue(
            "gift_resource",
            false,
            toJson3(it)
        )
    }
}
