/*
 * Relays a long click to holder.view by launching performLongClick on the main dispatcher, with no
 * debounce check.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class CommentItemHolderLongClick1(val holder: TimelinePostActivity.CommentItemHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val job = GlobalScope.launch(Dispatchers.Main) {
            holder.view.performLongClick()
        }
        job.attachView(v!!)

        // Reports the long click as consumed before the relayed call has run.
        return true
    }
}
