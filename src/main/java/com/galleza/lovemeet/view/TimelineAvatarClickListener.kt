/*
 * Opens a media picker on a tap. When media is chosen, a post dialog is filled with that media and
 * shown, and any state the post dialog reports dismisses the picker. The work runs on the main
 * dispatcher, and its job goes to attachView with the tapped view.
 */
package com.galleza.lovemeet.view

import android.view.View
import app.ui.loading.IDialogStateListener as DialogStateListener
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.TimelineMediaPickDialog
import com.galleza.lovemeet.TimelinePostDialog
import com.galleza.lovemeet.base.BaseActivity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineAvatarClickListener(
    private val avatar: SafetySimpleDraweeView
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        attachView(
            GlobalScope.launch(Dispatchers.Main) {
                // Declared as a nullable var before it is built, so the post dialog's listener,
                // which is created inside the picker's own callback, can refer to the picker.
                var picker: TimelineMediaPickDialog? = null
                picker = TimelineMediaPickDialog(avatar.context as BaseActivity) { mediaList, type ->
                    val postDialog = TimelinePostDialog(avatar.context as BaseActivity, object : DialogStateListener {
                        // Every state value dismisses the picker, since the argument is never
                        // examined.
                        override fun onState(state: Int) {
                            picker?.dismiss()
                        }
                    })
                    postDialog.setMedia(mediaList, type)
                    postDialog.show()
                }
                picker.show()
            },
            view
        )

    }
}
