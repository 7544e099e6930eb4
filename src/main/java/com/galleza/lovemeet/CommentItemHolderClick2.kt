/*
 * Uses the same relay as its sibling handler: a click not flagged by ClickDebouncer posts
 * holder.view.performClick to the main dispatcher.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer

internal class CommentItemHolderClick2(val holder: TimelinePostActivity.CommentItemHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        // performClick runs later, inside the coroutine, not within this onClick call.
        val job = GlobalScope.launch(Dispatchers.Main) {
            holder.view.performClick()
        }
        job.attachView(v!!)
    }
}
