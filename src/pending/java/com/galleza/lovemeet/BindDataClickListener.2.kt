/*
 * Forwards a debounced tap to the holder's item view by calling performClick on the main thread,
 * so the item's own click listener handles it. The launched job is passed to attachView.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.view.click.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BindDataClickListener(private val holder: UserTimelineFragment.UserTimelineAdapter.FallsHolder) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            holder.itemView.performClick()
        }.attachView(view)
    }
}
