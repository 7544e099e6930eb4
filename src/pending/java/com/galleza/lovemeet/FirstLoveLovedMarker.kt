/*
 * Sets the holder extension's firstLoved flag on every call and ignores the response, which may be
 * null.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.LikeRequestResult
import com.cynorex.network.BaseModel

class FirstLoveLovedMarker(
        private val holder: CardActivity.VoiceCardAdapter.VoiceCardViewHolder
) : (BaseModel<LikeRequestResult>?) -> Unit {

    override fun invoke(response: BaseModel<LikeRequestResult>?) {
        holder.extension.firstLoved = true
    }
}
