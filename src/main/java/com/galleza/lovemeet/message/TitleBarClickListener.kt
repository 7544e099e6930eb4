/*
 * Opens the friend list screen when the view is clicked, skipping repeated clicks. The start runs
 * in a global main-thread coroutine, and its job is passed to attachView with the clicked view.
 */
package com.galleza.lovemeet.message

import android.view.View
import app.common.util.attachView
import com.galleza.lovemeet.FriendListActivity
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TitleBarClickListener(private val fragment: MessageFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isRepeatedClick(v)) {
            return
        }

        val u = GlobalScope.launch(Dispatchers.Main) {
            // requireActivity throws if the fragment has no activity by the time the coroutine
            // runs.
            FriendListActivity.Builder(fragment.requireActivity()).start()
        }
        attachView(u, v)
    }
}
