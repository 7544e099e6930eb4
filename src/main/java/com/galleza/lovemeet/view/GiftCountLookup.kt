/*
 * Returns the gift row's count TextView, looked up by id in the holder's item view on each call.
 */
package com.galleza.lovemeet.view

import android.widget.TextView
import com.galleza.lovemeet.R

class GiftCountLookup(private val holder: UserInfoView.GiftListVH.GiftViewHolder) :
    ()-> TextView {
    override fun invoke(): TextView {
        return holder.itemView.findViewById(R.id.tv_count)
    }
}
