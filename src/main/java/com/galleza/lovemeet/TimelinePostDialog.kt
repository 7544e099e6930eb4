/*
 * A bottom dialog for composing a timeline post on media handed in through setMedia before it is
 * shown. buildContentLayout inflates the layout, wires the back bar to dismiss and the send button
 * through TimelinePostDialogTitleBarLambda, and adds an 80dp thumbnail per media item. post shows
 * an upload progress dialog, reads the text and passes paths, dialog and text to compressAndUpload
 * in the view lifecycle scope, which reports progress. postCreate sends the create request,
 * toasting and dismissing on success.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.common.util.MediaBean
import app.ui.loading.IDialogStateListener
import com.galleza.lovemeet.http.ApiPostCreateBean
import com.galleza.lovemeet.http.TimelineService
import com.galleza.lovemeet.util.MediaType
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.req
import com.galleza.lovemeet.view.BottomBaseDialog
import com.galleza.lovemeet.view.TimelineTitleBar
import com.galleza.lovemeet.voice.widget.UploadProgressDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import lib.common.core.ui.widget.toast.ToastUtil

/**
 * Writing a post on the picked photos: its text, then "post" compresses and uploads the photos
 * and creates the post with their addresses.
 */
class TimelinePostDialog(
    activity: FragmentActivity,
    stateListener: IDialogStateListener? = null
) : BottomBaseDialog(activity, stateListener) {

    private val media = ArrayList<MediaBean>()
    private var mediaType = MediaType.IMAGE

    /** The media picked for the post; set before showing. */
    fun setMedia(list: List<MediaBean>, type: MediaType) {
        // Clearing first makes a second call replace the picked media rather than add to it.
        media.clear()
        media.addAll(list)
        mediaType = type
    }

    /**
     * A tap outside the sheet leaves it open.
     */
    override fun isClickParentDismiss() = false

    override fun buildContentLayout(parent: FrameLayout) {
        val view = View.inflate(hostActivity, R.layout.timeline_post_dialog, parent)
        view.findViewById<TimelineTitleBar>(R.id.timelinePostTitleBar).setLeftClick { dismissDialog() }
        TimelinePostDialogTitleBarLambda(this).invoke(view.findViewById(R.id.timelinePostSend))
        val images = view.findViewById<LinearLayout>(R.id.timelinePostImages)
        media.forEach {
            images.addView(SafetySimpleDraweeView(hostActivity).apply { setImageURI("file://${it.path}") },
                LinearLayout.LayoutParams(dpToPx(80), dpToPx(80)))
        }
    }

    /** Compresses and uploads the photos, then creates the post with the text written. */
    fun post() {
        val loading = UploadProgressDialog(hostActivity)
        loading.show()
        showCompressing(loading)
        // requireView throws when the dialog has no view; the text is read once here, before any
        // upload starts.
        val content = requireView().findViewById<EditText>(R.id.timelinePostText).text.toString()
        compressAndUpload(viewLifecycleOwner.lifecycleScope, media.map { it.path }, loading, content) { sent, total ->
            loading.setProgress(if (total > 0) (sent * 100L / total).toInt() else 0)
        }
    }

    internal fun postCreate(loading: UploadProgressDialog, bean: ApiPostCreateBean) {
        // The request is tied to the view lifecycle owner; fail goes to PostCreateResultLambda
        // with the same bean, and reqBack gets the lambda holding the loading dialog.
        viewLifecycleOwner.req(TimelineService::class.java, { it.postCreate(bean) }, success = {
            ToastUtil.show("发布成功")
            dismissDialog()
        }, fail = PostCreateResultLambda(bean), reqBack = PostCreateDismissLambda(loading))
    }
}
