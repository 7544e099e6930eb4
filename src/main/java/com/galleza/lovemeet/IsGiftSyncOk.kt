/*
 * Treats a user gifts response as successful only when dmError equals zero.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.ApiResourceUserGiftsBean

internal object IsGiftSyncOk : Function1<ApiResourceUserGiftsBean, Boolean> {
    override fun invoke(it: ApiResourceUserGiftsBean) = it.dmError == 0
}
