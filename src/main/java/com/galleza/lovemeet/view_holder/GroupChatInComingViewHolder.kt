package com.galleza.lovemeet.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.MessageStatus
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner
import app.common.util.BirthdayUtils
import app.common.util.ChineseTimeFormatter
import app.common.util.attachOwner
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.highlightAnalysis
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.onLongClick
import com.galleza.lovemeet.util.removeControlChars
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.Date

/**
 * Abstract holder for incoming group chat messages: its init block inflates the shared incoming
 * layout and calls the abstract bindContent, which runs before any subclass property initializers,
 * hence the LeakingThis suppression.
 */
@Suppress("LeakingThis")
abstract class GroupChatInComingViewHolder(itemView: View) : GroupChatInOutViewHolder(itemView) {

    // the base layout has to be inflated before its views are looked up below
    init {
        // When itemView is not a ViewGroup, neither the base layout nor bindContent is applied.
        val contentRoot = itemView as? ViewGroup
        if (contentRoot != null) {
            View.inflate(contentRoot.context,
                    R.layout.item_in_comming_chat_room_msg_base_view, contentRoot)
            val content: FrameLayout = contentRoot.findViewById(R.id.content_container)
            // Subclasses must not rely on their own initialized properties inside bindContent,
            // because it runs during this superclass constructor.
            bindContent(content)
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these lookups
     * happen after the base layout has been inflated above.
     */
    private val tips = itemView.findViewById<TextView>(R.id.tips_txt)
    private val status = itemView.findViewById<ImageView>(R.id.status_img)

    private val nick = itemView.findViewById<TextView>(R.id.user_name_txt)
    private val date = itemView.findViewById<TextView>(R.id.date_txt)
    private val genderAndAge = itemView.findViewById<TextView>(R.id.gender_age_txt)
    private val medal = itemView.findViewById<ImageView>(R.id.medal_img)
    private val avatar = itemView.findViewById<SafetySimpleDraweeView>(R.id.avatar_img)

    private val formatter = ChineseTimeFormatter
    /**
     * Jobs registered through attachOwner are tied to this owner, so the clear call at the start
     * of each bind stops work started for a previous message.
     */
    internal val lifeOwner = RecyclerViewViewHolderLifeOwner(itemView)

    /** Fills the message-specific content container. */
    abstract fun bindContent(content: FrameLayout)

    /**
     * Calls the parent bind first, then fills sender info, failure status, tips and the header
     * date, resetting each view's visibility on every call because holders are recycled.
     */
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)

        lifeOwner.clear() // cancels the async tips job left over from a recycled view

        /* bind user data */
        val sendUserBean = message.sendUser
        // userName
        nick.text = removeControlChars(sendUserBean.nick)
        // avatar
        avatar(avatar, sendUserBean.portrait, sendUserBean.gender)

        // medal
        medal.visibility = if (sendUserBean.authentication == 1) View.VISIBLE else View.INVISIBLE
        // age with gender background
        val birth = sendUserBean.birth
        // A blank birth string or one shorter than 10 characters skips parsing and shows the fixed
        // age 18.
        val age = if (birth.isNotBlank() && birth.length >= 10) {
            BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birth))
        } else {
            18
        }
        genderAndAge.text = age.toString()
        // Only gender value 1 gets the ffc6cf background; every other value, including unknown
        // ones, gets the cccccc background.
        if (sendUserBean.gender != 1) {
            genderAndAge.setBackgroundResource(R.drawable.shape_cccccc_cornerrad4dp)
        } else {
            genderAndAge.setBackgroundResource(R.drawable.shape_ffc6cf_cornerrad4dp)
        }
        // action keys: 1 = click, 16 = long click on the avatar
        avatar.onClick {
            actions[1]?.invoke(message)
        }
        avatar.onLongClick {
            actions[16]?.invoke(message)
        }

        /* bind message status if need */
        if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) {
            // Only the LOCAL_FAIL status shows the icon and wires its retry-style action; every
            // other status hides it and leaves the old listener in place.
            status.visibility = View.VISIBLE
            // action key 2: click on the failed status icon
            status.onClick {
                actions[2]?.invoke(message)
            }
        } else {
            status.visibility = View.INVISIBLE
        }

        /* bind group chat room tips */
        val tipsContentDTO = message.chatContent.tipsContent
        // Blank tips hide the view entirely, using GONE so the view takes no space.
        if (tipsContentDTO.content.isNotBlank()) {
            tips.visibility = View.VISIBLE
            tips.text = tipsContentDTO.content
            // The plain text is shown at once, and the highlighted version replaces it later on
            // the main thread if the background job finishes in time.
            attachOwner(GlobalScope.launch(Dispatchers.Default) {
                // If highlighting takes over 300 ms, the job is cancelled and the plain tips text
                // stays for this bind.
                val ssb = withTimeout(300) {
                    highlightAnalysis(
                            tipsContentDTO.content,
                            tipsContentDTO.highlights,
                            groupChatActionBuilder
                    )
                }
                // This child coroutine switches to the main thread because view properties must be
                // changed there; LinkMovementMethod makes clickable spans in the highlighted text
                // respond to taps.
                launch(Dispatchers.Main) {
                    tips.text = ssb
                    tips.movementMethod = LinkMovementMethod.getInstance()
                }
            }, lifeOwner)
        } else {
            tips.visibility = View.GONE
        }

        /* bind create time */
        if (message.headerFlag) {
            date.visibility = View.VISIBLE
            val createTime = message.createTime
            // more than 10 digits means milliseconds, otherwise seconds
            if (createTime.toString().length > 10) {
                date.text = formatter.formatDate(Date(createTime))
            } else {
                date.text = formatter.formatDate(Date(1000 * createTime ))
            }
        } else {
            date.visibility = View.GONE
            // Clearing the text keeps a recycled holder from carrying an old date into a later
            // header.
            date.text = ""
        }
    }
}
