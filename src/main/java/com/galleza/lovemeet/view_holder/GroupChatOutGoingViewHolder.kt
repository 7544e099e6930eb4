/*
 * Binds an outgoing group chat message row whose sender is the current user. The constructor
 * inflates the shared outgoing layout, passes its content frame to the subclass through
 * bindContent, and then looks up the header, status, tips and profile views. After the base bind,
 * each bind clears the lifecycle owner and observes the current user once to fill the nickname,
 * avatar, medal and age badge. It then sets up the failure status icon, the tips text with its
 * highlighting job, and the date header. Clicks are forwarded to callbacks taken from the actions
 * array by integer key.
 */
package com.galleza.lovemeet.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.MessageStatus
import com.galleza.lovemeet.common.rx.livedata.getUserOnce
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import app.common.util.BirthdayUtils
import app.common.util.ChineseTimeFormatter
import app.common.util.attachOwner
import app.common.util.attachView
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.highlightAnalysis
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.Date

abstract class GroupChatOutGoingViewHolder(itemView: View) : GroupChatInOutViewHolder(itemView) {

    /**
     * This block is declared above the view fields, so the layout is inflated before their
     * findViewById lookups run; moving it below them would make those lookups find nothing.
     */
    init {
        (itemView as? ViewGroup)?.apply {
            View.inflate(context, R.layout.layout_group_chat_outgoing, this)
            bindContent(findViewById(R.id.content))
        }
    }

    // 时间 消息状态 用户昵称 tips内容
    private val tips = itemView.findViewById<TextView>(R.id.tips)
    private val date = itemView.findViewById<TextView>(R.id.date)
    private val status = itemView.findViewById<ImageView>(R.id.status)
    private val nick = itemView.findViewById<TextView>(R.id.nick)
    private val genderAndAge = itemView.findViewById<TextView>(R.id.genderAndAge)
    private val medal = itemView.findViewById<ImageView>(R.id.medal)
    private val avatar = itemView.findViewById<SafetySimpleDraweeView>(R.id.avatar)
    private val formatter = ChineseTimeFormatter
    // 生命周期归属
    internal val lifeOwner = RecyclerViewViewHolderLifeOwner(itemView)

    /**
     * Called from the base constructor with the layout's content frame, before the subclass's own
     * property initializers have run, so an implementation must not rely on its own fields here.
     */
    abstract fun bindContent(content: FrameLayout)

    override fun bind(message: GroupChatBean, actions: SparseArray<(bean: GroupChatBean) -> Unit>) {
        super.bind(message, actions)

        // Cleared before this bind attaches its user LiveData or tips job to the owner.
        lifeOwner.clear()

        // Uses the current user's profile rather than anything stored in the message, since every
        // row of this type is outgoing.
        val data = getUserOnce(UserModelRepositoryGlue.forCurrentUser(), lifeOwner, Observer {
            it?.user?.let { user ->
                nick.text = user.nick.ellipsizeWith()
                avatar.avatar(user.portrait, user.gender)
                // Fast repeat clicks are dropped; the callback at key 8, if registered, runs on
                // the main thread in a job tied to the clicked view.
                avatar.setOnClickListener {
                    if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        actions[8]?.invoke(message)
                    }.attachView(it)
                }
                medal.visibility =  if (!user.authentication) View.INVISIBLE else View.VISIBLE
                // A blank birth string or one shorter than 10 characters shows "18"; for example
                // "1995" falls back, while a 10-character date is parsed and shown as the computed
                // age.
                genderAndAge.text = user.birth.takeUnless { it.isBlank() || it.length < 10 }?.let { birthStr ->
                    BirthdayUtils.parseBirthday(birthStr).let { BirthdayUtils.getAge(it) }.toString()
                } ?: "18"
                // Any gender other than 1, including 0, gets the female background.
                if (user.gender != 1){
                    genderAndAge.setBackgroundResource(R.drawable.shape_female_bg)
                } else {
                    genderAndAge.setBackgroundResource(R.drawable.shape_male_bg)
                }
            }
        })
        lifeOwner.addLiveData("user", data)
        // Only a message whose status equals the ordinal of LOCAL_FAIL shows the status icon and
        // makes it clickable, passing the message to the callback at key 2.
        if (message.messageStatus == MessageStatus.LOCAL_FAIL.ordinal) {
            status.visibility = View.VISIBLE
            status.setOnClickListener {
                if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    actions[2]?.invoke(message)
                }.attachView(it)
            }
        } else {
            status.visibility = View.INVISIBLE
        }
        message.chatContent.tipsContent.apply {
            if (content.isBlank()) {
                tips.visibility = View.GONE
            } else {
                tips.visibility = View.VISIBLE
                tips.text = content
                // The plain content is already shown before this job starts, and the job is
                // attached to lifeOwner.
                GlobalScope.launch(Dispatchers.Default) {
                    // If analysis runs past 300 ms the coroutine is cancelled and tips keeps the
                    // plain content text.
                    withTimeout(300) {
                        highlightAnalysis(content, highlights, groupChatActionBuilder)
                    }.let {
                        // The highlighted text is set back on the main thread, since views must be
                        // touched there; LinkMovementMethod lets clickable spans in it respond to
                        // taps.
                        launch(Dispatchers.Main) {
                            tips.apply {
                                text = it
                                movementMethod = LinkMovementMethod.getInstance()
                            }
                        }
                    }
                }.attachOwner(lifeOwner)
            }
        }

        if (message.headerFlag) {
            date.visibility = View.VISIBLE
            val time = message.createTime
            // A createTime with more than 10 digits is taken as milliseconds, otherwise as
            // seconds; for example, 1700000000 becomes 1700000000000 ms, while a 13-digit value is
            // used as is.
            if (time.toString().length > 10) {
                date.text = formatter.formatDate(Date(time))
            } else {
                date.text = formatter.formatDate(Date(time * 1000))
            }

        } else {
            date.visibility = View.GONE
            // Clearing the text keeps a recycled row from holding an old date while it is hidden.
            date.text = ""
        }
    }
}
