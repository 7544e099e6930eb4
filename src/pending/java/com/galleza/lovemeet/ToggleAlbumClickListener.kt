/*
 * On click, shows the album selection of a TimelineMediaPickDialog. The body matches
 * AlbumSelectClickListener: when the dialog isn't busy, a panel that isAlbumSelectShowing reports
 * is made visible with a highlighted arrow, and otherwise openAlbumSelect runs.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.coroutine.attachView
import app.ui.base.click.check.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ToggleAlbumClickListener(private val dialog: TimelineMediaPickDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        // The launched job and the view are handed to attachView together.
        val job = GlobalScope.launch(Dispatchers.Main) {
            if (!dialog.isBusy())
                if (dialog.isAlbumSelectShowing()) {
                    dialog.albumSelectLayout.visibility = View.VISIBLE
                    dialog.albumArrow.setImageResource(R.drawable.ic_album_highlight_bottom)
                } else {
                    dialog.openAlbumSelect()
                }
        }
        attachView(job, view)
    }
}
