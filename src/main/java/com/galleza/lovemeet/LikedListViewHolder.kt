/*
 * Binds one CardLikeBean to a row and forwards its taps and long presses to the adapter's
 * callbacks.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.bean.CardLikeBean

/** One lover in the liked list: avatar and nick, marked when loved back. */
class LikedListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val avatar = itemView.findViewById<SimpleDraweeView>(R.id.likedAvatar)
    private val nick = itemView.findViewById<TextView>(R.id.likedNick)

    fun bind(bean: CardLikeBean, click: ((Int) -> Unit)?, longClick: ((position: Int, isLove: Int) -> Unit)?) {
        avatar.setImageURI(bean.user?.portrait)
        nick.text = bean.user?.nick
        // Only an isLove of exactly 1 selects the row, so 0 or 2 leave it unselected.
        itemView.isSelected = bean.isLove == 1
        // A bean with no user ignores the tap.
        itemView.setOnClickListener { bean.user?.let { click?.invoke(it.id) } }
        itemView.setOnLongClickListener {
            longClick?.invoke(adapterPosition, bean.isLove)
            // The long press is consumed only when a long-click callback is set. Without one it
            // returns false.
            longClick != null
        }
    }
}
