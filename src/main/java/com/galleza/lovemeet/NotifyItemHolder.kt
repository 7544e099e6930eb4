/*
 * Base view holder for timeline notification rows: it finds the shared name, time, avatar and
 * cover views and sets up their taps and long press. Subclasses call bindCommon to store the row's
 * bean, and each listener reads that bean only when it fires, inside a main-thread coroutine
 * attached to the clicked view. A row tap reuses the cover handler for comments and the avatar
 * handler for likes. A long press on a comment on the current user's post opens an action menu,
 * then a confirmation dialog, then the delete request, and on success removes the row from the
 * list.
 */
package com.galleza.lovemeet

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import lib.common.core.ui.widget.toast.ToastUtil
import app.base.ui.view.click.util.isFastClick
import app.emulator.DialogUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.bean.TimelineNotifyBean
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.http.ApiPostCommentDeleteBean
import com.galleza.lovemeet.http.TimelineService
import com.galleza.lovemeet.util.ConversationDateFormatter
import app.common.util.attachView
import com.galleza.lovemeet.view.CommentActionDialog
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.report.TimelineNotifyAdapter as NotifyAdapter
import app.report.TimelineNotifyHolder as NotifyHolder
import java.util.Date

abstract class NotifyItemHolder(itemView: View) : NotifyHolder(itemView) {

    protected val name: TextView = itemView.findViewById(R.id.timelineNotifyName)
    protected val time: TextView = itemView.findViewById(R.id.timelineNotifyTime)

    protected val avatar: SimpleDraweeView = itemView.findViewById(R.id.timelineNotifyAvatar)
    protected val cover: SimpleDraweeView = itemView.findViewById(R.id.timelineNotifyCover)

    /**
     * Stays null until bindCommon runs, so taps before binding do nothing, except the avatar tap,
     * which opens the profile with id 0.
     */
    protected var bean: TimelineNotifyBean? = null

    protected val formatter = ConversationDateFormatter

    init {
        avatar.setOnClickListener {
            // Repeated quick taps are dropped before any coroutine starts.
            if (it.isFastClick()) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                UserInfoActivity.Builder(it.context, bean?.userInfo?.id ?: 0).start()
            } attachView it
        }
        cover.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // Nothing happens when the bean has no post detail, and a post with isDelete equal
                // to 1 shows a toast instead of opening.
                bean?.postDetail?.also { postDetail ->
                    if (postDetail.post.isDelete == 1) {
                        ToastUtil.show("内容已被删除")
                    } else {
                        TimelinePostActivity.Builder(it.context, postDetail).build()
                    }
                }
            } attachView it

        }
        itemView.setOnClickListener {
            if (it.isFastClick()) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                bean?.also {
                    // Going through performClick means the target's own fast-click check and null
                    // handling apply; a bean that is neither a comment nor a like does nothing.
                    if (it.isComment) cover.performClick()
                    else if (it.isLike) avatar.performClick()
                }
            } attachView it

        }
        itemView.setOnLongClickListener {
            GlobalScope.launch(Dispatchers.Main) {
                bean?.also { info ->
                    if (info.isComment && info.postDetail?.post?.uid == UserManager.ins().uid) {
                        deleteComment(it.context, info)
                    }
                }
            } attachView it
            // The long press is always consumed, even when no delete menu follows.
            true
        }
    }

    /**
     * Must be called on every bind, because a recycled holder would otherwise act on the previous
     * row's bean.
     */
    protected fun bindCommon(bean: TimelineNotifyBean) {
        this.bean = bean
    }

    protected fun deleteComment(context: Context, data: TimelineNotifyBean) {
        val post: TimelinePostBean? = data.postDetail?.post
        val comment = data.currentComment
        // Without both the post and the current comment, no menu is shown.
        if (post != null && comment != null) {
            // The confirmation dialog is built only if the menu reports the delete action.
            val dialog by lazy {
                IkAlertDialog.Builder(context)
                    .setTitle("确定要删除该评论吗？")
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .setPositiveButton(context.getString(R.string.confirm)) { dialog, which ->
                        RetrofitManager.call(TimelineService::class.java, {
                            it.deleteComment(
                                ApiPostCommentDeleteBean(
                                    post.postId,
                                    comment.commentId
                                )
                            )
                        }, success = { result ->
                            if (result?.code == 0 || result?.code == 1103 /*删除过*/) {

                                (context as? TimelineNotifyActivity)?.also { activity ->
                                    val rv =
                                        activity.findViewById<RecyclerView>(R.id.timelineNotifyRecyclerView)
                                    (rv.adapter as NotifyAdapter).also {
                                        // The row is removed by list equality and the whole list
                                        // is refreshed, but only when the context is a
                                        // TimelineNotifyActivity; otherwise only the toast
                                        // appears.
                                        it.data.remove(data)
                                        it.notifyDataSetChanged()
                                    }
                                }
                                // Code 0 and code 1103 both count as removed; 1103 only selects a
                                // different message.
                                ToastUtil.show(if (result?.code == 1103 /*删除过*/) "该评论已被删除" else "该评论已删除")
                            } else {
                                // A non-blank server message wins over the generic failure text.
                                val msg = result?.message
                                ToastUtil.show(
                                    msg?.takeIf { it.isNotBlank() } ?: "删除评论失败")
                            }
                        }, failure = {
                            ToastUtil.show("删除评论失败")
                        })
                        // Runs right after the request is handed to RetrofitManager.call, without
                        // waiting for its result.
                        dialog.dismiss()
                    }.create()
            }
            CommentActionDialog(context as FragmentActivity) { operation ->
                // 2 is the delete action of the comment menu
                if (operation == 2) {
                    // Only action 2 opens the confirmation; other menu choices are ignored.
                    DialogUtil.showDialog(dialog)
                }
            }.show()
        }
    }

    protected fun getTime(): String {
        val time: Long = try {
            // With no bean or no createTime, the current time is used.
            bean?.createTime ?: System.currentTimeMillis()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
        // Timestamps of up to 10 digits are in seconds
        val date = Date(if (("$time").length <= 10) time * 1000 else time)
        return formatter.formatDate(date)
    }
}
