/*
 * Shared binding for outgoing chat messages. After the parent binding, it loads the sender's user
 * once through getUserOnce, tied to the holder's lifeOwner, and sets the avatar. It then picks the
 * bubble background by the message's isIllegal flag and shows or hides the extra-comment view.
 * Subclasses call this first and may override its background afterwards.
 */
package com.galleza.lovemeet.view_holder

import android.util.SparseArray
import android.view.View
import androidx.lifecycle.Observer
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.view.MessageExtraCommentView
import com.galleza.lovemeet.common.rx.livedata.getUserOnce

abstract class IMOutgoingMessageViewHolder(itemView: View) : IMMessageViewHolder(itemView) {
    val extraComment: MessageExtraCommentView = itemView.findViewById(R.id.extra_comment)
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        getUserOnce(
            UserModelRepositoryGlue[message.senderUserId],
            lifeOwner,
            Observer { v ->
                v?.user?.let {
                    // Runs only when the observed value and its user are non-null.
                    avatar.avatar(it.portrait, it.gender)
                }
            }).also {
            // Registers the returned LiveData with lifeOwner under the key "user".
            lifeOwner.putLiveData("user", it)
        }
        if (message.isIllegal) {
            content.setBackgroundResource(R.mipmap.bg_live_im_message_wrong)
        } else {
            content.setBackgroundResource(R.mipmap.bg_live_im_message)
        }

        val extraTexts = message.content.extraComment.texts
        val highlights = message.content.extraComment.highlights
        // The view is hidden if both lists are empty or supportType is false. For example, empty
        // texts with one highlight and supportType true still show it.
        if ((extraTexts.isEmpty() && highlights.isEmpty()) || !supportType) {
            extraComment.visibility = View.GONE
        } else {
            extraComment.visibility = View.VISIBLE
            extraComment.setTextList(extraTexts, highlights)
        }
        return this
    }
}
