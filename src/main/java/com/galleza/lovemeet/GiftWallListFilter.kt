/*
 * Accepts a gift-list response only when its dmError field is zero; any other value rejects it.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.ApiResourceUserGiftsBean

internal object GiftWallListFilter : (ApiResourceUserGiftsBean) -> Boolean {
    override fun invoke(resp: ApiResourceUserGiftsBean): Boolean {
        return resp.dmError == 0
    }
}
