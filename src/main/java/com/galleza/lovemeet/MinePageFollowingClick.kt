/*
 * Starts FriendListActivity through its Builder with argument 0 when a click passes the
 * ClickDebouncer check; the Follower and Mutual listeners differ only in that argument.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MinePageFollowingClick : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The context is read when the coroutine runs on Main, not at click time.
            val context = view.context
            FriendListActivity.Builder(context, 0).start()
        }.attachView(view)
    }
}
