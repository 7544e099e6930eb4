/*
 * Reacts to a click by showing the dialog's album selection, on the main dispatcher. If
 * isAlbumSelectShowing is true, the existing panel is made visible with a highlighted arrow;
 * otherwise openAlbumSelect builds it.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.coroutine.attachView
import app.ui.base.click.check.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AlbumSelectClickListener(private val dialog: TimelineMediaPickDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The busy check runs inside the coroutine, so a busy dialog turns the click into a
            // no-op.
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
