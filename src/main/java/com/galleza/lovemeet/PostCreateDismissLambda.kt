/*
 * Callback for a post-creation response that dismisses the given progress dialog; it ignores the
 * response, so a null response dismisses it too.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.voice.widget.UploadProgressDialog
import kotlin.jvm.internal.Lambda
import network.client.ApiResponse

internal class PostCreateDismissLambda(private val loading: UploadProgressDialog) :
    Lambda<Unit>(1), (ApiResponse<TimelinePostBean>?) -> Unit {
    override fun invoke(response: ApiResponse<TimelinePostBean>?) {
        loading.dismiss()
    }
}
