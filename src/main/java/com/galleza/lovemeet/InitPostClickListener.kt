/*
 * Runs the timeline fragment's post dialog when a view is clicked, dropping rapid repeat clicks.
 * Each accepted click launches a main-thread coroutine, which is then passed to attachView with
 * the clicked view.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitPostClickListener(
    private val fragment: TimelineFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The check comes first, so a click judged too fast never starts a coroutine.
        if (ClickDebouncer.isFastClick(v)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            fragment.showPostDialog(v)
        }.attachView(v)
    }
}
