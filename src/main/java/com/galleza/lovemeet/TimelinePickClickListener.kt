/*
 * Opens a media picker on a debounced click and, once media is chosen, shows a post dialog for it.
 * The picker is stored on the fragment so the post dialog's callback can later reach and dismiss
 * it. Everything runs in a main-thread coroutine attached to the clicked view.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.ui.loading.IDialogStateListener as DialogStateListener
import com.galleza.lovemeet.base.BaseActivity
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelinePickClickListener(private val fragment: UserTimelineFragment) : View.OnClickListener {
    override fun onClick(v: View) {

        // A fast repeat click returns here before any dialog is built.
        if(ClickDebouncer.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            val activity = fragment.requireActivity() as BaseActivity
            fragment.picker = TimelineMediaPickDialog(activity) { mediaList, type ->

                val activity = fragment.requireActivity() as BaseActivity
                val postDialog = TimelinePostDialog(activity, object: DialogStateListener {
                    override fun onState(state: Int) {
                        // Any state the post dialog reports closes the picker; nothing happens if
                        // picker is null.
                        fragment.picker?.dismiss()
                    }
                })
                postDialog.setMedia(mediaList, type)
                postDialog.show()
            }
            fragment.picker?.show()
        }.attachView(v)

    }
}
