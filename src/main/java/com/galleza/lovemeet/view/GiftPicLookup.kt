/*
 * Returns the gift row's picture view, a SafetySimpleDraweeView, looked up by id in the holder's
 * item view on every call.
 */
package com.galleza.lovemeet.view

import com.galleza.lovemeet.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class GiftPicLookup(private val holder: UserInfoView.GiftListVH.GiftViewHolder) :
    ()-> SafetySimpleDraweeView {
    override fun invoke(): SafetySimpleDraweeView {
        return holder.itemView.findViewById(R.id.iv_gift_pic)
    }
}
