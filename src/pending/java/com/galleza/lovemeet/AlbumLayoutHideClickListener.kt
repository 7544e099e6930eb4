/*
 * Hides a TimelineMediaPickDialog's album selection panel on click and sets its arrow to the
 * unselected drawable. Clicks that ClickDebouncer.isFastClick flags are dropped.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.coroutine.attachView
import app.ui.base.click.check.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AlbumLayoutHideClickListener(private val dialog: TimelineMediaPickDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        // Runs on the main dispatcher because the dialog's views are changed inside.
        val job = GlobalScope.launch(Dispatchers.Main) {
            dialog.albumSelectLayout.visibility = View.INVISIBLE
            dialog.albumArrow.setImageResource(R.drawable.ic_album_item_unselect)
        }
        attachView(job, v)
    }
}
