/*
 * Handles a pick from a comment's menu: only item index 2 does anything, and it asks
 * TimelineService to delete the comment by its post and comment ids, then updates the activity
 * from the result.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.TimelineService
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.http.ApiPostCommentDeleteBean
import com.galleza.lovemeet.util.reqLifecycleOwner

class CommentMenuListener(private val activity: TimelinePostActivity, private val data: CommentData) : (Int) -> Unit {
    override fun invoke(which: Int) {
        if (which == 2) {
            // Success and failure code 1103 both remove the comment from the activity and set
            // isChange, so the screen ends up the same either way. Other failures only show a
            // toast, and onError shows a fixed failure toast.
            activity.reqLifecycleOwner(
                    TimelineService::class.java,
                    block = {
                        it.deleteComment(ApiPostCommentDeleteBean(data.comment.postId, data.comment.commentId))
                    },
                    success = {
                        activity.deleteComment(data)
                        activity.isChange = true
                        ToastUtil.show("该评论已删除")
                    },
                    fail = {
                        // the comment is already gone on the server, so drop it locally as well
                        if (it.code == 1103) {
                            activity.deleteComment(data)
                            activity.isChange = true
                        }
                        ToastUtil.show(it.message.let { msg ->
                            if (!msg.isNullOrBlank())
                                // Uses the server's message if there is one, and a null or blank
                                // message falls back to a fixed already-deleted text.
                                msg
                            else
                                "该评论已被TA删除了"
                        })
                    },
                    onError = {
                        ToastUtil.show("删除评论失败")
                    })
        }
    }
}
