/*
 * Shows incoming gift notices as a vertical stack of a fixed number of bubble slots, each driven
 * by an inner ChannelViewHolder. pushGift sends a gift to the slot already showing the same sender
 * and combo code, or else to a free slot, where bind fills it and plays an entry animation. A
 * repeat gift for a busy slot goes to addNum, which bumps the count and restarts the hide timer.
 * When the timer fires, unBind slides the slot out, frees it and pulls the oldest queued gift into
 * it. Gifts that find no slot wait in giftQueue.
 */
package com.galleza.lovemeet.link.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GiftType
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.ViewLifecycleJob
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.ellipsizeWith
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import gift.bubble.GiftBubbleBean
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList

class LinkGiftBubbleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    var contentAction: ((GiftBubbleBean) -> Unit)? = null

    var avatarAction: ((targetId: Int) -> Unit)? = null

    /**
     * Number of slots built in init, read from styled attribute index 0 with a default of 2.
     */
    private val count: Int
    /**
     * Seconds a bubble stays up after its last update, read from attribute index 1 with a default
     * of 3, so 3000 ms by default.
     */
    private val lastTime: Int

    private val channelViewHolder = arrayListOf<ChannelViewHolder>()

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(R.styleable.GroupChatGiftBubbleView)
        // channel count and display time in seconds
        count = a.getInteger(0, 2)
        lastTime = a.getInteger(1, 3)
        a.recycle()

        // Each slot is followed by an 8 dp Space, so the last slot also gets a gap below it.
        repeat(count) {
            // bubble item layout
            val view = LayoutInflater.from(context).inflate(2131493130, this, false)
            addView(view)
            channelViewHolder.add(ChannelViewHolder(view))

            val space = Space(context)
            addView(space, LayoutParams(0, 8.dpToPx()))
        }
    }

    fun pushGift(gift: GiftBubbleBean) {
        Logger.info(makeLogMsg("GroupChatGiftBubbleView: pushGift union: ${gift.sendUid}:${gift.giftContent.comboCode}"))
        val union = "${gift.sendUid}:${gift.giftContent.comboCode}"
        // A matching busy slot is preferred over a free one, so repeated combo gifts stack their
        // count in one bubble. Gifts with a blank combo code never match, because bind stores a
        // null union for them.
        val targetChannelHolder = channelViewHolder.firstOrNull { it.union == union }
                ?: channelViewHolder.firstOrNull { it.isFree }
        if (targetChannelHolder != null) {
            addBubble(gift, targetChannelHolder)
        } else {
            // LinkedList.offer adds at the tail and poll takes from the head, so queued gifts
            // are shown in arrival order.
            giftQueue.offer(gift)
        }
    }

    private fun addBubble(gift: GiftBubbleBean, channelViewHolder: ChannelViewHolder) {
        Logger.info(makeLogMsg("GroupChatGiftBubbleView: addBubble holderIsFree: ${channelViewHolder.isFree}"))
        if (channelViewHolder.isFree) {
            channelViewHolder.bind(gift)
        } else {
            channelViewHolder.addNum(gift)
        }
    }

    /**
     * Runs only from the end of a slot's exit slide, so the slot passed in is already free and
     * bind is the path taken.
     */
    private fun nextBubble(channelViewHolder: ChannelViewHolder) {
        Logger.info(makeLogMsg("GroupChatGiftBubbleView: nextBubble"))
        if(giftQueue.isEmpty()) return
        val gift = giftQueue.poll()
        addBubble(gift, channelViewHolder)
    }

    /**
     * Declared after the init block, so it is assigned after that block runs, and init must not
     * touch it.
     */
    private val giftQueue = LinkedList<GiftBubbleBean>()

    inner class ChannelViewHolder(
            private val channelView: View
    ) {
        private val avatar = channelView.findViewById<SafetySimpleDraweeView>(R.id.bubbleAvatar)

        private val sendNick = channelView.findViewById<TextView>(R.id.bubbleSendNick)

        private val receiverNick = channelView.findViewById<TextView>(R.id.bubbleReceiveNick)

        private val giftPic = channelView.findViewById<SafetySimpleDraweeView>(R.id.bubbleGiftPic)

        private val comboText = channelView.findViewById<TextView>(R.id.bubbleComboText)

        private val num = channelView.findViewById<TextView>(R.id.bubbleNum)

        // With pivot at the left edge and 50 dp down, the count grows rightward when scaled.
        private val numLayout = channelView.findViewById<LinearLayout>(R.id.bubbleNumLayout).apply {
            pivotX = 0f
            pivotY = 50.dpToPx().toFloat()
        }

        init {
            // INVISIBLE rather than GONE keeps every slot's height in the layout, so bubbles don't
            // shift when others hide.
            channelView.visibility = View.INVISIBLE
        }

        // The sendUid:comboCode key that pushGift matches on. It is null while free or for
        // non-combo gifts.
        var union: String? = null

        private var unBindJob: Job? = null

        // Non-null only while the exit slide runs. addNum checks it to decide whether to pull the
        // bubble back.
        private var exitAnim: Animator? = null

        // hides the bubble after lastTime seconds
        private fun makeExitJob(): ViewLifecycleJob {
            // Returns a job tied to the outer view through attachView. Callers cancel the old job
            // before storing the new one, so only one timer runs per slot.
            val job = MainScope().launch {
                delay(lastTime * 1000L)
                unBind()
            }
            return attachView(job, this@LinkGiftBubbleView)
        }

        var isFree = true

        private fun unBind() {
            Logger.info(makeLogMsg("GroupChatGiftBubbleView unbind"))
            // Slides left by the slot's own width over 700 ms.
            val animator = ObjectAnimator.ofFloat(channelView, "translationX", 0f, -channelView.width.toFloat())

            animator.addListener(object : Animator.AnimatorListener {

                // Android calls onAnimationEnd after a cancel as well. This flag stops a cancelled
                // exit, as in doReExitAnim, from freeing the slot.
                var cancelled = false

                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) return
                    channelView.visibility = View.INVISIBLE
                    channelView.translationX = 0f
                    exitAnim = null
                    union = null
                    // Fields are reset before nextBubble so the slot counts as free again and bind
                    // takes it.
                    isFree = true


                    nextBubble(this@ChannelViewHolder)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    cancelled = true

                }

                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
            animator.duration = 700
            animator.start()
            exitAnim = animator
        }

        @SuppressLint("SetTextI18n")
        fun bind(gift: GiftBubbleBean) {
            // Set first so a gift pushed during the entry animation is treated as a repeat and
            // goes to addNum, not a second bind.
            isFree = false

            union = if (gift.giftContent.comboCode.isBlank()) null else "${gift.sendUid}:${gift.giftContent.comboCode}"

            // Names and avatar are filled only if the repository already holds the user. Otherwise
            // the views keep whatever the last gift set.
            val userInfo = UserModelRepositoryGlue.get(gift.sendUid).current()
            userInfo?.let {
                avatar.setImageURI(it.portrait)
                sendNick.text = it.nick.ellipsizeWith(6)
            }

            val receivedUserInfo = UserModelRepositoryGlue.get(gift.receiveUid).current()
            receivedUserInfo?.let {
                receiverNick.text = "送 ${it.nick.ellipsizeWith(6)}"
            }

            val gifUrl = GiftResourceManager.getGiftPic(gift.giftContent.resId)
            giftPic.setImageURI(gifUrl)

            // Listeners capture this gift and are replaced on each bind. Fast repeat taps are
            // dropped, and the callback runs on the main dispatcher through a job attached to the
            // tapped view.
            avatar.setOnClickListener { view ->
                if (!ClickDebouncer.isFastClick(view)) {
                    val u = GlobalScope.launch(Dispatchers.Main) {
                        avatarAction?.invoke(gift.sendUid)
                    }
                    attachView(u, view)
                }
            }
            channelView.setOnClickListener { view ->
                if (!ClickDebouncer.isFastClick(view)) {
                    val u = GlobalScope.launch(Dispatchers.Main) {
                        contentAction?.invoke(gift)
                    }
                    attachView(u, view)
                }
            }
            val isCombo = gift.giftContent.type == GiftType.COMBO.value
            comboText.visibility = if (isCombo) View.VISIBLE else View.GONE
            // Combo gifts show their sequence number unless it is 0, so seq 5 shows 5. Other gifts
            // show giftNum.
            num.text = if (isCombo && gift.giftContent.seq != 0) {
                gift.giftContent.seq.toString()
            } else {
                gift.giftContent.giftNum.toString()
            }
            channelView.visibility = View.VISIBLE


            // bubble entry animation
            val entryAnim = AnimationUtils.loadAnimation(context, 2130771980)

            entryAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                // The hide timer starts only when the entry animation ends, so a bubble with
                // lastTime 3 stays up about 3 s beyond its entry.
                override fun onAnimationEnd(animation: Animation?) {
                    unBindJob?.cancel()
                    unBindJob = makeExitJob()
                }

                override fun onAnimationStart(animation: Animation?) {

                }

            })

            channelView.startAnimation(entryAnim)
        }

        fun addNum(gift: GiftBubbleBean) {
            // Stops any pending hide so the bubble stays while repeats keep coming.
            unBindJob?.cancel()

            if (exitAnim != null) {
                doReExitAnim()
            }

            // Stops any view animation still on the count before the new value and animation
            // start.
            num.clearAnimation()
            num.text = gift.giftContent.seq.toString()

            val animatorSet = AnimatorSet()

            // The count pops from 1.6x down to 0.8x, overshoots to 1.2x and settles at 1x over 900
            // ms, while alphaIn fades it in over the first 300 ms.
            val numLayoutScaleInX = ObjectAnimator.ofFloat(numLayout, View.SCALE_X, 1.6f, 0.8f, 1.2f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 900
            }

            val numLayoutScaleInY = ObjectAnimator.ofFloat(numLayout, View.SCALE_Y, 1.6f, 0.8f, 1.2f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 900
            }

            val alphaIn = ObjectAnimator.ofFloat(numLayout, View.ALPHA, 0f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 300
            }

            val follow = ObjectAnimator.ofFloat(numLayout, View.ALPHA, 1f, 1f).apply {
                interpolator = DecelerateInterpolator()
                duration = 600
            }

            animatorSet.play(numLayoutScaleInX).with(numLayoutScaleInY).with(alphaIn)
            // Keeps alpha at 1 for 600 ms once the scale ends, so the set lasts 1500 ms.
            animatorSet.play(follow).after(numLayoutScaleInX)

            animatorSet.start()

            // The timer restarts at once, not after the pop animation. With lastTime 3 the bubble
            // hides 3000 ms after the latest repeat.
            unBindJob = makeExitJob()
        }

        private fun doReExitAnim() {
            Logger.info(makeLogMsg("GroupChatGiftBubbleView doReExitAnim translationX: ${channelView.translationX}"))

            // Cancelling sets the listener's cancelled flag, so the slot keeps its union and stays
            // busy.
            exitAnim?.cancel()
            exitAnim = null

            // Slides back from wherever the exit left it, for example from -120 to 0, over 350 ms.
            ObjectAnimator.ofFloat(channelView, "translationX", channelView.translationX, 0f).apply {
                duration = 350
                start()
            }
        }

    }
}
