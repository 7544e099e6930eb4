/*
 * Opens the post content screen with a timeline post's text when a view is tapped. Rapid repeat
 * taps are dropped, and the launched main-thread job is passed to attachView with the tapped view.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import com.galleza.lovemeet.bean.TimelinePostBean
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BindDataContentClickListener(
    private val holder: UserTimelineFragment.UserTimelineAdapter.FallsHolder, 
    private val bean: TimelinePostBean
): View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // requireContext throws if the holder's fragment is no longer attached by the time
            // this runs.
            TimelinePostContentActivity.Builder(holder.fragment.requireContext(), bean.content).start()
        }.attachView(view)
    }
}
