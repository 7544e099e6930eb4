/*
 * Failure callback for post creation: it shows the response message as a toast, then sends a
 * stage-3 result track with code -1 that carries the post bean's type.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.http.ApiPostCreateBean
import com.galleza.lovemeet.track.PostStageResultTrack
import lib.common.core.ui.widget.toast.ToastUtil
import network.client.ApiResponse
import kotlin.jvm.internal.Lambda

internal class PostCreateResultLambda(private val postBean: ApiPostCreateBean) :
    Lambda<Unit>(1), (ApiResponse<TimelinePostBean>) -> Unit {
    override fun invoke(response: ApiResponse<TimelinePostBean>) {
        ToastUtil.showToast(response.message)
        PostStageResultTrack().apply {
            stage = 3
            type = postBean.type
            code = -1
            // A null message is sent as an empty error string.
            error = response.message ?: ""
            send()
        }
    }
}
