package com.galleza.lovemeet.view_holder

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageStatus
import com.galleza.lovemeet.bean.MessageType
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One row of the one-to-one chat: the time header, the avatar, the content a subclass builds into
 * [content], the send status and the tips line under it.
 */
abstract class IMMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val lifeOwner = RecyclerViewViewHolderLifeOwner(itemView)
    val header: TextView = itemView.findViewById(R.id.message_item_header)
    val avatar: SafetySimpleDraweeView = itemView.findViewById(R.id.message_item_avatar)
    val content: FrameLayout = itemView.findViewById(R.id.message_item_content)
    val status: ImageView = itemView.findViewById(R.id.message_item_status)
    val error: TextView = itemView.findViewById(R.id.message_item_error)

    private var support = true
    val supportType get() = support

    init {
        buildContent(content)
    }

    fun setSupportType(supportType: Boolean) {
        support = supportType
    }

    abstract fun buildContent(content: FrameLayout)

    open fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder? {
        header.visibility = if (message.headerFlag) View.VISIBLE else View.GONE
        header.text = TIME_FORMAT.format(Date(message.createTime * 1000L))
        avatar.setOnClickListener(IMMessageClickListener1(actions, message))
        content.setOnClickListener(IMMessageClickListener2(this, actions, message))
        content.setOnLongClickListener(IMMessageLongClickListener1(this, actions, message))
        status.visibility = if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) View.VISIBLE else View.GONE
        status.setImageResource(R.drawable.ic_message_send_fail)
        status.setOnClickListener(IMMessageClickListener3(actions, message))
        val tips = message.content.tips
        error.visibility = if (tips.isBlank()) View.GONE else View.VISIBLE
        applyErrorText(this, tips)
        return this
    }

    open fun unbindMessage(message: MessageBean) {}

    open fun unbindContent() {}

    open fun onViewDetached(message: MessageBean) {}

    fun interface Creator {
        fun createViewHolder(parent: ViewGroup): IMMessageViewHolder
    }

    companion object {
        private val TIME_FORMAT = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)

        private fun row(parent: ViewGroup, layout: Int): View =
            LayoutInflater.from(parent.context).inflate(layout, parent, false)

        private fun outgoing(make: (View) -> IMMessageViewHolder) =
            Creator { make(row(it, R.layout.item_message_outgoing)) }

        private fun incoming(make: (View) -> IMMessageViewHolder) =
            Creator { make(row(it, R.layout.item_message_incoming)) }

        private val creators: Map<Int, Creator> by lazy {
            mapOf(
                MessageType.TEXT.value to outgoing(::IMOutgoingTextMessageViewHolder),
                -MessageType.TEXT.value to incoming(::IMIncomingTextMessageViewHolder),
                MessageType.IMAGE.value to outgoing(::IMOutgoingImageMessageViewHolder),
                -MessageType.IMAGE.value to incoming(::IMIncomingImageMessageViewHolder),
                MessageType.VOICE.value to outgoing(::IMOutgoingVoiceMessageViewHolder),
                -MessageType.VOICE.value to incoming(::IMIncomingVoiceMessageViewHolder),
                MessageType.GIFT.value to outgoing(::IMOutgoingGiftMessageViewHolder),
                -MessageType.GIFT.value to incoming(::IMIncomingGiftMessageViewHolder),
                MessageType.TIPS.value to outgoing(::IMOutgoingTipsMessageViewHolder),
                -MessageType.TIPS.value to incoming(::IMInComingTipsMessageViewHolder)
            )
        }

        /** The holder maker of each view type: a sent message's type, or a received one's negated. */
        fun creators(): Map<Int, Creator> = creators
    }
}
