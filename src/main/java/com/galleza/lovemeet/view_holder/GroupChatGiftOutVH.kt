/*
 * Renders an outgoing group-chat gift message. bindContent inflates the gift layout into the
 * content frame, then bind fills the gift picture, name and count from the message and loads the
 * receiver's avatar and nickname. bindContent must run before bind, because bind sets a click
 * handler on giftContent, a lateinit field assigned only in bindContent. Clicks pass the message
 * to callbacks looked up by key in the actions array.
 */
package com.galleza.lovemeet.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.rx.livedata.getUserOnce
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.onClick
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class GroupChatGiftOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {

    private val giftPic: SafetySimpleDraweeView = itemView.findViewById(R.id.giftPic)
    private val giftName: TextView = itemView.findViewById(R.id.giftName)
    private val giftNum: TextView = itemView.findViewById(R.id.giftNum)

    private val giftAvatar: SafetySimpleDraweeView = itemView.findViewById(R.id.giftAvatar)
    private val giftNick: TextView = itemView.findViewById(R.id.giftNick)

    private lateinit var giftContent: View

    override fun bindContent(content: FrameLayout) {
        // outgoing gift layout
        giftContent = View.inflate(itemView.context, 2131493091, content)
        val lp = content.layoutParams as ViewGroup.MarginLayoutParams
        // Only the top margin changes, to 10dp, while the start, end and bottom margins stay as
        // they were.
        lp.setMargins(lp.marginStart, 10.dpToPx(), lp.marginEnd, lp.bottomMargin)
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        // The base outgoing-message binding runs before the gift-specific views are filled.
        super.bind(message, actions)
        // action key 4: gift clicked
        giftContent.onClick {
            // The safe call means a missing key makes the click do nothing.
            actions[4]?.invoke(message)
        }
        // action key 32: avatar clicked
        giftAvatar.onClick {
            actions[32]?.invoke(message)
        }
        val giftInfo = message.chatContent.giftContent
        val picUrl = GiftResourceManager.instance.getGiftPic(giftInfo.resId)

        with(giftPic) { setImageURI(picUrl) }
        giftName.text = giftInfo.giftName
        val num = giftInfo.giftNum
        // A count of 3, for example, shows as "x3".
        giftNum.text = "x$num"

        with(UserModelRepositoryGlue.get(message.receiverId())) {
            // The receiver's profile is fetched once per bind, tied to lifeOwner. A null wrapper
            // or user leaves the avatar and nickname as they were.
            getUserOnce(lifeOwner, Observer<UserModelWrapper?> { uw ->
                uw?.user?.apply {
                    giftAvatar.setImageURI(portrait)
                    giftNick.text = nick.ellipsizeWith(6)
                }
            })
        }
    }
}
