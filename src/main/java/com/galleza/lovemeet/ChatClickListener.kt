/*
 * Handles a click by opening the message list activity for the fragment's user, skipping clicks
 * that ClickDebouncer flags.
 */
package com.galleza.lovemeet

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ChatClickListener(private val fragment: UserInfoFragment) :
    View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isDebounced(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The fragment's context and user id are read only when the coroutine runs, so
            // requireContext throws if the fragment is detached by then.
            IMMessageListActivity.Launcher(fragment.requireContext(), fragment.userInfo.userId)
                .launch()
        }
        job.attachView(v)
    }
}
