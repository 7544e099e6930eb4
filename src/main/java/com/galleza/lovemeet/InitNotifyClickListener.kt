/*
 * On a tap that ClickDebouncer does not flag as a fast click, clears the parent view model's post
 * count and then opens TimelineNotifyActivity.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitNotifyClickListener(private val fragment: TimelineFragment) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (!ClickDebouncer.isFastClick(it)) GlobalScope.launch(Dispatchers.Main) {
            // The count is cleared before the activity starts, both on the main dispatcher.
            fragment.parentViewModel.clearPostNum()
            TimelineNotifyActivity.Builder(it!!.context).start()
        }.attachView(it!!)
    }
}
