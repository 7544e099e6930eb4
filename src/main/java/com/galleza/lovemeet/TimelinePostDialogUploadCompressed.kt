/*
 * Uploads compressed image paths. On full success it builds an image post from the returned URLs
 * and passes it to postCreate together with the loading dialog. A null or empty list, or any
 * upload result that is missing or unsuccessful, instead shows a network-error toast, dismisses
 * the loading dialog and sends a stage-2 failure track. Upload progress is forwarded as sent and
 * total counts converted to Int. The request is attached to the dialog's view lifecycle owner.
 */
package com.galleza.lovemeet

import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.http.ApiPostCreateBean
import com.galleza.lovemeet.http.ApiPostCreateMediasBean
import app.common.util.attachOwner
import com.galleza.lovemeet.networkretrofit.UploadType
import com.galleza.lovemeet.track.PostStageResultTrack
import com.galleza.lovemeet.track.UploadImageTrack
import com.galleza.lovemeet.util.MediaType
import com.galleza.lovemeet.voice.widget.UploadProgressDialog

internal fun TimelinePostDialog.uploadCompressed(
    compressed: List<String>?,
    loading: UploadProgressDialog,
    content: String,
    progress: (Int, Int) -> Unit
) {
    // Null means compression threw an exception; empty means there were no paths.
    if (compressed.isNullOrEmpty()) {
        ToastUtil.showToast("网络错误")
        loading.dismiss()
        PostStageResultTrack().apply {
            stage = 2
            type = MediaType.IMAGE.ordinal
            code = -1
            error = "图片上传失败"
            send()
        }
        return
    }
    val type = UploadType.IMAGE
    type.uploadMultiFile(
        onRequestBack = { result ->
            val first = result.firstOrNull()
            if (first != null && result.size == compressed.size && result.all { it.isSuccess }) {
                // Success requires every image to have uploaded. Every result's url then becomes a
                // media entry.
                val medias = result.map { ApiPostCreateMediasBean(it.url ?: "") }
                // The size check above keeps medias index-aligned with compressed, so each local
                // path is reported with its own URL; a null URL has already become an empty
                // string.
                compressed.forEachIndexed { index, path ->
                    UploadImageTrack.reportImage(2, path, medias[index].url)
                }
                val bean = ApiPostCreateBean(
                    content = content,
                    medias = medias,
                    type = MediaType.IMAGE.ordinal
                )
                postCreate(loading, bean)
            } else {
                ToastUtil.showToast("网络错误")
                loading.dismiss()
                PostStageResultTrack().apply {
                    stage = 2
                    this.type = MediaType.IMAGE.ordinal
                    code = -1
                    error = "图片上传失败"
                    send()
                }
            }
        },
        listener = { sent, total, _, _ -> progress(sent.toInt(), total.toInt()) },
        paths = *compressed.toTypedArray()
    ).attachOwner(viewLifecycleOwner)
}
