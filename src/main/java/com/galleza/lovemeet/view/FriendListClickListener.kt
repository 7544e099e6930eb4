/*
 * Ignores clicks that ClickDebouncer reports as too fast; otherwise it launches a main-thread
 * coroutine that asks the fragment to refresh its SmartRefreshLayout, tying the job to the clicked
 * view.
 */
package com.galleza.lovemeet.view

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FriendListClickListener(private val fragment: FriendListFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        // The view lookup and startRefresh run on the main dispatcher, and attachView links the
        // job to the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            fragment.startRefresh(
                fragment.requireView().findViewById(R.id.friendListSmartRefreshLayout)
            )
        }.attachView(view!!)
    }
}
