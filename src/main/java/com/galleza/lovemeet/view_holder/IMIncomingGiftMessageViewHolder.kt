/*
 * Shows an incoming gift message. buildContent inflates the gift layout into the content frame and
 * caches its three views. bindMessage runs the parent binding, then fills those views from the
 * message's gift content. The lateinit fields are set only in buildContent, so it must have run
 * before bindMessage reads them.
 */
package com.galleza.lovemeet.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.util.dpToPx
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class IMIncomingGiftMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {

    lateinit var giftPic: SafetySimpleDraweeView
    lateinit var giftName: TextView
    lateinit var giftNum: TextView

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        val content = message.content.giftContent
        // The picture URL is looked up in GiftResourceManager by the gift's resId.
        val picUrl = GiftResourceManager.instance.getGiftPic(content.resId)
        giftPic.setImageURI(picUrl)
        giftName.text = content.giftName
        // The count gets an x prefix, so a giftNum of 3 shows as x3.
        giftNum.text = "x${content.giftNum}"
        // Color 0 is fully transparent, so the gift shows without a bubble background.
        this.content.setBackgroundColor(0)
        val avatarLayoutParams = avatar.layoutParams as ConstraintLayout.LayoutParams
        // The top margin is set on every bind, since a recycled holder keeps the previous
        // message's params; header messages get 25dp and the others 10dp.
        if (message.headerFlag){
            avatarLayoutParams.topMargin = 25.dpToPx()
        } else {
            avatarLayoutParams.topMargin = 10.dpToPx()
        }
        return this
    }

    override fun buildContent(content: FrameLayout) {
        // Padding is cleared so the gift layout fills the frame.
        content.setPadding(0, 0, 0, 0)
        View.inflate(content.context, R.layout.view_holder_im_gift, content)
        giftPic = content.findViewById(R.id.giftPic)
        giftName = content.findViewById(R.id.giftName)
        giftNum = content.findViewById(R.id.giftNum)
    }
}
