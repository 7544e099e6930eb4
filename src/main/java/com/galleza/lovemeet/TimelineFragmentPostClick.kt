/*
 * Shows a media picker kept in the fragment's picker field. When the picker's callback delivers
 * media, a TimelinePostDialog is shown with that media.
 */
package com.galleza.lovemeet

import android.view.View
import com.galleza.lovemeet.base.BaseActivity
import app.ui.loading.IDialogStateListener as DialogStateListener

fun TimelineFragment.showPostDialog(it: View) {
    picker = TimelineMediaPickDialog(requireActivity() as BaseActivity, callback = {
        t, k ->
                    val dialog =
                        TimelinePostDialog(requireActivity() as BaseActivity, object : DialogStateListener {
                            // The state value is ignored, so the picker is dismissed when the post
                            // dialog reports any state, and not before.
                            override fun onState(state: Int) {
                                picker?.dismiss()
                            }
                        })
                    dialog.setMedia(t, k)
                    dialog.show()
    })
    picker?.show()
}
