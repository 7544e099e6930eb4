/*
 * Drives a RecyclerView of chat messages: AsyncListDiffer diffs submitted lists off the main
 * thread, and every read goes through its current list. View types carry the message type, signed
 * by direction. Content is bound when a view attaches to the window, not in onBindViewHolder, and
 * unbound on detach and recycle. Voice holders share one player and one background Handler, both
 * shut down through onOwnerState. Click handlers sit in a SparseArray keyed by flags and are
 * handed to each holder when it binds.
 */
package com.galleza.lovemeet.adapter

import android.os.Handler
import android.os.HandlerThread
import android.util.SparseArray
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.report.ShareItem
import app.voice.cache.VoicePlayerUtils
import com.galleza.lovemeet.IKPhotoPresent
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageType
import com.galleza.lovemeet.strategy.MessageStrategy
import com.galleza.lovemeet.view.MessageActionDialog
import com.galleza.lovemeet.view.MessageImageView
import com.galleza.lovemeet.view_holder.IMMessageViewHolder
import com.galleza.lovemeet.view_holder.IMVoiceMessage
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IMMessageAdapter(
        val userId: Int,
        val activity: IMMessageListActivity,
        private val loadHistoryAction: () -> Unit
) : RecyclerView.Adapter<IMMessageViewHolder>() {
    /**
     * Rows count as the same item when msgId matches, and their content is unchanged when the
     * beans are equal, so an edited bean with the same msgId is updated in place rather than
     * moved.
     */
    private val mDiffer = AsyncListDiffer(this, MessageDiffCallback())
    /**
     * The thread starts only when worker is first read, which happens on the first attach of a
     * voice holder or in onOwnerState(4).
     */
    private val thread: HandlerThread by lazy { HandlerThread("AudioPlayer-Thread").apply { start() } }
    private val worker: Handler by lazy { Handler(thread.looper) }

    /**
     * Keys are the flags 1, 2, 4, up to 1024, which a holder uses to pick the handler for a click.
     */
    private val actions = SparseArray<(MessageBean) -> Unit>()

    private val audioPlayer = VoicePlayerUtils()

    init {
        initAction()
    }

    override fun onViewRecycled(holder: IMMessageViewHolder) {
        super.onViewRecycled(holder)
        holder.unbindContent()
    }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }

    override fun getItemViewType(position: Int): Int {
        val message = mDiffer.currentList[position]
        // Sent messages keep their positive type and received ones are negated, so a received
        // message of type 3 gets view type -3 and a layout separate from the sent one.
        return if (message.isSender) message.type else -message.type
    }

    fun onOwnerState(state: Int) {
        when (state) {
            // State 3 only stops playback, while state 4 drops queued audio tasks, ends the thread
            // and releases the player, after which the adapter should not play audio again.
            3 -> audioPlayer.stop()
            4 -> {
                worker.removeCallbacksAndMessages(null)
                thread.quitSafely()
                audioPlayer.destroy()
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): IMMessageViewHolder {
        // An unknown view type falls back to the text creator with the same sign, so -99 becomes
        // -TEXT, and the holder is marked unsupported.
        return IMMessageViewHolder.creators()[viewType]?.createViewHolder(viewGroup) ?:
            (if (viewType > 0) IMMessageViewHolder.creators()[MessageType.TEXT.value] else IMMessageViewHolder.creators()[-MessageType.TEXT.value])
                    .createViewHolder(viewGroup).apply {
                        setSupportType(false)
                    }
    }

    override fun onViewDetachedFromWindow(holder: IMMessageViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The tag is set in onViewAttachedToWindow. If the list has shrunk since then and the
        // position is out of range, the holder is unbound with an empty MessageBean.
        val position = holder.itemView.tag as Int
        if (position in 0 until mDiffer.currentList.size) {
            holder.unbindMessage(mDiffer.currentList[position])
        } else {
            holder.unbindMessage(MessageBean())
        }
    }

    fun submitList(list: List<MessageBean>) {
        // A new list instance is passed because AsyncListDiffer ignores a resubmitted list that is
        // the same instance.
        mDiffer.submitList(list.toList())
    }

    override fun onBindViewHolder(viewHolder: IMMessageViewHolder, position: Int) {
        // Binding any of the first five rows while more than 20 messages are loaded requests older
        // history, which can happen once per bound row.
        if (position < 5 && mDiffer.currentList.size > 20) loadHistoryAction()
        // Detached views are bound later in onViewAttachedToWindow, and attached ones are rebound
        // right away so that diff updates show on screen.
        if (!viewHolder.itemView.isAttachedToWindow) return
        onViewAttachedToWindow(viewHolder)
    }

    override fun onViewAttachedToWindow(viewHolder: IMMessageViewHolder) {
        // The check skips NO_POSITION (-1), which adapterPosition returns while a layout is
        // pending.
        if (viewHolder.adapterPosition in 0 until itemCount) {
            val position = viewHolder.adapterPosition
            viewHolder.itemView.tag = position
            viewHolder.bindMessage(mDiffer.currentList[position], actions)?.let { mh ->
                if (mh is IMVoiceMessage) {
                    // Every voice holder gets the same player, so starting one voice message can
                    // stop another.
                    mh.audioPlayer = audioPlayer
                    mh.worker = worker
                }
            }
        }
    }

    private class MessageDiffCallback : DiffUtil.ItemCallback<MessageBean>() {
        override fun areItemsTheSame(oldItem: MessageBean, newItem: MessageBean): Boolean {
            return oldItem.msgId == newItem.msgId
        }

        override fun areContentsTheSame(oldItem: MessageBean, newItem: MessageBean): Boolean {
            return oldItem == newItem
        }
    }

    // Click handlers keyed by the action flag a view holder reports.
    private fun initAction() {
        // Flag 1 opens the sender's profile, stopping audio first.
        actions.put(1) {
            Logger.log("IMMessageListActivity.onAvatarClick():${it.content}")
            activity.hidePanelAndKeyboard()
            audioPlayer.stop()
            UserInfoActivity.Builder(activity, it.senderUserId).start()
        }

        actions.put(2) {
            Logger.log("IMMessageListActivity.onStatusClick():${it.content}")
            activity.hidePanelAndKeyboard()
            audioPlayer.stop()
            // Flag 2 resends the message through the strategy for this userId. If getInstance
            // returns null, nothing happens.
            MessageStrategy.getInstance(userId)?.resendMessage(it)
        }

        actions.put(4) {
            Logger.log("IMMessageListActivity.onContentClick():${it.content}")
            activity.hidePanelAndKeyboard()
            audioPlayer.stop()
            when (it.type) {
                MessageType.IMAGE.value -> {
                    val messageImageView = MessageImageView(activity)
                    // The viewer shows all image messages and opens on the clicked one, or on the
                    // first if the clicked message is not among them.
                    var messages = MessageStrategy.getInstance(userId)?.getImages() ?: emptyList()
                    val position = messages.indexOf(it).let { index -> if (index < 0) 0 else index }
                    val list = mutableListOf<ShareItem>()
                    messages.forEach { msg ->
                        val shareItem = ShareItem().also { p ->
                            val url = if (msg.content.image_content.url.isBlank()) msg.content.image_content.localUrl
                            else msg.content.image_content.url
                            // The title holds the remote url, or the local path when the url is
                            // blank, and the content holds the msgId as text.
                            p.title = url
                            p.content = msg.msgId.toString()
                        }
                        list += shareItem
                    }
                    IKPhotoPresent().apply {
                        bind(activity, messageImageView)
                        setFitsSystemWindows(true)
                        setData(list, position)
                        addToWindow()
                    }
                }
                // Both gift types open the resend dialog built from the gift content.
                MessageType.GIFT.value, MessageType.LUCK_GIFT.value -> {
                    val info = it.content.giftContent.toGiftBean()
                    activity.showGiftReSendDialog(info, it.isSender)
                }
                else -> {

                }
            }
        }

        actions.put(16) {
            Logger.log("IMMessageListActivity.onContentLongClick():${it.content}")
            activity.hidePanelAndKeyboard()
            // The dialog opens 200 ms after the keyboard is hidden. It runs in the activity's
            // lifecycleScope, so it is cancelled if the activity is destroyed first.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(200)
                MessageActionDialog.Builder(activity, userId, it).build().show()
            }
        }

        actions.put(8) {
            Logger.log("IMMessageListActivity.onReadMessageClick():${it.content}")
            activity.hidePanelAndKeyboard()
            // Marking as read happens only for unread messages, so repeated clicks do not resend
            // read state.
            if (!it.hasRead()) {
                MessageStrategy.getInstance(userId)?.readMessage(it)
            }
        }

        // Flags 32, 64, 128, 256 and 512 forward to activity methods without using the message.
        actions.put(32) {
            activity.onLinkAction(0)
        }

        actions.put(64) {
            activity.inviteVerify()
        }

        actions.put(128) {
            activity.onLinkAction(1)
        }
        actions.put(256) {
            activity.startCharge("5")
        }
        actions.put(512) {
            activity.goToTask()
        }
        // Unlike flag 1, flag 1024 opens the receiver's profile.
        actions.put(1024) {
            activity.hidePanelAndKeyboard()
            audioPlayer.stop()
            UserInfoActivity.Builder(activity, it.receiverUserId).start()
        }
    }

    companion object
}
