/*
 * Turns a comment-post API response into a toast, preferring the response's own message.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.TimelineComment
import lib.common.core.ui.widget.toast.ToastUtil
import network.client.ApiResponse

object CommentPostResultHandler : Function1<ApiResponse<TimelineComment>, Unit> {
    override fun invoke(it: ApiResponse<TimelineComment>) {
        val errorMsg = it.message
        // Null or blank messages fall back to the fixed failure text.
        if (errorMsg.isNullOrBlank()) {
            ToastUtil.show("发送评论失败")
        } else {
            ToastUtil.show(errorMsg)
        }
    }
}
