/*
 * Binds an incoming group-chat gift message. bind shows the gift picture, name and count, and
 * sends debounced clicks on the gift content and the avatar to entries in the actions array. The
 * avatar and nickname arrive later from the receiver's user LiveData, and an update without a user
 * is ignored. bindContent must run before bind, because bind reads the lateinit giftContent that
 * bindContent sets.
 */
package com.galleza.lovemeet.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.common.util.attachView
import app.common.base.lifecycle.live.data.observeLiveData
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.ellipsizeWith
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatGiftInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {
    // Inflated in bindContent
    lateinit var giftContent : View
    val giftPic : SafetySimpleDraweeView = itemView.findViewById(R.id.giftPic)
    val giftName : TextView = itemView.findViewById(R.id.giftName)
    val giftNum : TextView = itemView.findViewById(R.id.giftNum)
    val giftAvatar : SafetySimpleDraweeView = itemView.findViewById(R.id.giftAvatar)
    val giftNick : TextView = itemView.findViewById(R.id.giftNick)

    @SuppressLint("SetTextI18n")
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        // A click the debouncer reports as too fast is dropped; otherwise action key 4 runs on the
        // main thread, in a job handed to attachView with the clicked view, and a missing key does
        // nothing.
        giftContent.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
            attachView(GlobalScope.launch(Dispatchers.Main) {
                // gift click action
                actions[4]?.invoke(message)
            },it)
        }
        // Same pattern with action key 32.
        giftAvatar.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
            attachView(GlobalScope.launch(Dispatchers.Main) {
                // avatar click action
                actions[32]?.invoke(message)
            },it)
        }


        val gc = message.chatContent.giftContent
        val giftPicUrl = GiftResourceManager.getGiftPic(gc.resId)
        giftPic.setImageURI(giftPicUrl)
        giftName.text = gc.giftName
        // A count of 3 shows as x3.
        giftNum.text = "x${gc.giftNum}"
        // The avatar and nickname come from receiverId, and the observer is tied to lifeOwner.
        observeLiveData(UserModelRepositoryGlue.get(message.receiverId()), lifeOwner, Observer<UserModelWrapper> {
            val userModel = it?.user ?: return@Observer
            giftAvatar.setImageURI(userModel.portrait)
            giftNick.text = userModel.nick.ellipsizeWith(6)
        })
    }

    override fun bindContent(content: FrameLayout) {
        // With content as root, View.inflate attaches the layout and returns content itself, so
        // clicks anywhere in the frame reach giftContent's listener.
        giftContent = View.inflate(itemView.context, R.layout.item_group_chat_content_incoming_gift, content)
        val params = content.layoutParams as ViewGroup.MarginLayoutParams
        // Only the top margin changes, to 10 dp in pixels; the cast throws if the frame's params
        // are not MarginLayoutParams.
        params.setMargins(params.marginStart, 10.dpToPx(), params.marginEnd, params.bottomMargin)
    }
}
