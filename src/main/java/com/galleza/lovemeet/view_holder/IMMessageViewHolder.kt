/*
 * Holds the shared frame of a one-to-one chat row and the registry that makes rows for each
 * message type. Creator inflates the outgoing or incoming frame and builds the holder class by
 * reflection; the base init then calls buildContent so the subclass fills the content frame.
 * bindMessage then sets the time header, click listeners, status icon and error tips for each
 * message. The supportType flag, set by callers, decides whether content taps and long presses
 * reach their actions.
 */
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
import com.galleza.lovemeet.util.ConversationDateFormatter
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import java.util.Date

/**
 * One row of the one-to-one chat: the row frame (time header, avatar, content, status, error
 * tips) of its side, with the content that each message type builds into it. The action keys
 * are those of IMMessageAdapter: 1 avatar, 2 resend, 4 content, 16 long press.
 */
abstract class IMMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ProguardKeep {

    val lifeOwner = RecyclerViewViewHolderLifeOwner(itemView)
    val time: TextView = itemView.findViewById(R.id.message_item_time)
    val avatar: SafetySimpleDraweeView = itemView.findViewById(R.id.message_item_avatar)
    val content: FrameLayout = itemView.findViewById(R.id.message_item_content)
    val status: ImageView = itemView.findViewById(R.id.message_item_status)
    val error: TextView = itemView.findViewById(R.id.message_item_error)

    /**
     * It starts true, so content taps and long presses are acted on until a caller sets it false.
     */
    private var support = true

    /**
     * Without JvmName the property's getter would compile to getSupportType and clash with the
     * explicit function of that name below.
     */
    @get:JvmName("supportType")
    val supportType: Boolean
        get() = support

    init {
        // buildContent runs from the base constructor, before the subclass's own property
        // initializers, so implementations must not rely on their fields being set yet.
        @Suppress("LeakingThis")
        buildContent(content)
    }

    /** Builds the type's own views into the content frame, once, when the row is made. */
    abstract fun buildContent(content: FrameLayout)

    fun getSupportType() = support

    fun setSupportType(support: Boolean) {
        this.support = support
    }

    open fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        if (message.headerFlag) {
            time.visibility = View.VISIBLE
            // createTime is taken as seconds and multiplied by 1000 for Date, so 90 becomes 90000
            // ms.
            time.text = ConversationDateFormatter.format(Date(1000L * message.createTime))
        } else {
            time.visibility = View.GONE
        }
        // Each bind sets new listeners, replacing those of the message a recycled row showed
        // before, so every tap carries the current message.
        avatar.setOnClickListener(IMMessageAvatarClickListener(actions, message))
        content.setOnClickListener(IMMessageContentClickListener(this, actions, message))
        content.setOnLongClickListener(IMMessageContentLongClickListener(this, actions, message))
        // messageStatus is an Int compared with enum ordinals, so reordering MessageStatus changes
        // the branch each stored value takes.
        when (message.messageStatus) {
            MessageStatus.LOCAL_FAIL.ordinal -> {
                status.visibility = View.VISIBLE
                status.setImageResource(R.drawable.im_message_status_fail)
                status.setOnClickListener(IMMessageResendClickListener(actions, message))
            }
            MessageStatus.LOCAL_SENDING.ordinal -> {
                status.visibility = View.VISIBLE
                status.setImageResource(R.drawable.im_message_status_sending)
                status.setOnClickListener(null)
            }
            else -> status.visibility = View.GONE
        }
        val tips = message.content.tips
        // isBlank treats tips of only whitespace as none and hides the error line.
        if (tips.isBlank()) {
            error.visibility = View.GONE
        } else {
            error.visibility = View.VISIBLE
            applyErrorText(this, tips)
        }
        return this
    }

    open fun unbindMessage(message: MessageBean) {
        // Overrides should call super so that the row's lifecycle owner is still cleared.
        lifeOwner.clear()
    }

    open fun unbindContent() {
    }

    open fun onViewDetached(message: MessageBean) {
    }

    /** Makes the rows of one view type: the side's frame, then the holder with its content. */
    class Creator(private val holder: Class<out IMMessageViewHolder>, private val outgoing: Boolean) {
        fun createViewHolder(parent: ViewGroup): IMMessageViewHolder {
            val layout = if (outgoing) R.layout.item_im_message_outgoing else R.layout.item_im_message_incoming
            val row = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            // The holder class needs a public constructor taking one View, or getConstructor
            // throws NoSuchMethodException.
            return holder.getConstructor(View::class.java).newInstance(row)
        }
    }

    companion object {
        // Sent messages are keyed by their type's value, received ones by its negative.
        private val creators = SparseArray<Creator>().apply {
            // For example, TEXT with value v is stored under key v for the outgoing text row and
            // under -v for the incoming one.
            put(MessageType.TEXT, IMOutgoingTextMessageViewHolder::class.java, IMIncomingTextMessageViewHolder::class.java)
            put(MessageType.IMAGE, IMOutgoingImageMessageViewHolder::class.java, IMIncomingImageMessageViewHolder::class.java)
            put(MessageType.VOICE, IMOutgoingVoiceMessageViewHolder::class.java, IMIncomingVoiceMessageViewHolder::class.java)
            put(MessageType.GIFT, IMOutgoingGiftMessageViewHolder::class.java, IMIncomingGiftMessageViewHolder::class.java)
            put(MessageType.TIPS, IMOutgoingTipsMessageViewHolder::class.java, IMInComingTipsMessageViewHolder::class.java)
            put(MessageType.LUCK_GIFT, IMOutgoingLuckGiftMessageViewHolder::class.java, IMIncomingLuckGiftMessageViewHolder::class.java)
            put(MessageType.RED_PACKAGE, IMOutgoingRedPacketMessageViewHolder::class.java, IMIncomingRedPacketMessageViewHolder::class.java)
            put(MessageType.TEASE_GIFT, IMOutgoingTeaseGiftMessageViewHolder::class.java, IMIncomingTeaseGiftMessageViewHolder::class.java)
        }

        /**
         * Registers both sides of one type at once; a type registered twice keeps only its last
         * pair, since SparseArray.put replaces.
         */
        private fun SparseArray<Creator>.put(type: MessageType, outgoing: Class<out IMMessageViewHolder>, incoming: Class<out IMMessageViewHolder>) {
            put(type.value, Creator(outgoing, true))
            put(-type.value, Creator(incoming, false))
        }

        /**
         * It returns the shared array itself, so a caller's changes affect every row created after
         * them.
         */
        fun creators(): SparseArray<Creator> = creators
    }
}
