/*
 * Shows group chat gift messages as bubbles through an inner LinkGiftBubbleView and maps each
 * bubble back to its message. pushGift copies the gift into a new bubble, stores the message under
 * that bubble and pushes the bubble on. A content tap on a bubble looks up its message and passes
 * it to contentAction, while avatar taps go straight through to the inner view.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.IMGiftContent
import com.galleza.lovemeet.link.view.LinkGiftBubbleView
import gift.bubble.GiftBubbleBean
import java.util.IdentityHashMap

/**
 * The gift bubbles over the group chat: each gift message of the group shows on the bubble
 * channels of [LinkGiftBubbleView]; a tap on a bubble hands on the message it came from.
 */
class GroupChatGiftBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val bubbles = LinkGiftBubbleView(context, attrs)

    /**
     * Keyed by identity, so two bubbles with equal fields from different messages stay apart.
     */
    private val messages = IdentityHashMap<GiftBubbleBean, GroupChatBean>()

    var avatarAction: ((Int) -> Unit)?
        get() = bubbles.avatarAction
        set(value) {
            bubbles.avatarAction = value
        }

    var contentAction: ((GroupChatBean) -> Unit)? = null

    init {
        addView(bubbles)
        // A bubble that is not in the map, or an unset contentAction, makes the tap do nothing.
        bubbles.contentAction = { bubble -> messages[bubble]?.let { contentAction?.invoke(it) } }
    }

    @JvmName("avatarActionOf")
    fun setAvatarAction(action: (Int) -> Unit) {
        avatarAction = action
    }

    @JvmName("contentActionOf")
    fun setContentAction(action: (GroupChatBean) -> Unit) {
        contentAction = action
    }

    fun pushGift(message: GroupChatBean) {
        val gift = message.chatContent.giftContent
        val bubble = GiftBubbleBean(message.receiverId(), message.senderId(), IMGiftContent(
            giftId = gift.giftId, giftName = gift.giftName, resId = gift.resId, gold = gift.gold,
            giftNum = gift.giftNum, type = gift.type, comboCode = gift.comboCode, seq = gift.seq
        ))
        // Stored before the push, so a tap on the new bubble finds its message.
        messages[bubble] = message
        bubbles.pushGift(bubble)
    }
}
