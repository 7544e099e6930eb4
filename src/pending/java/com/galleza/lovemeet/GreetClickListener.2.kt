/*
 * Opens the IM message list for the post author's uid when a view is clicked, ignoring rapid
 * repeat clicks.
 */
package com.galleza.lovemeet

import android.view.View
import lib.view.lifecycle.coroutine.attachView
import lib.base.app.common.view.click.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GreetClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        // The launch runs on the main dispatcher, and the coroutine is tied to the clicked view
        // through attachView.
        GlobalScope.launch(Dispatchers.Main) {
            IMMessageListActivity.Launcher(view.context, activity.bean.uid)
                    .launch()
        }.attachView(view)
    }
}
