/*
 * Finishes the group chat activity when the back view is clicked, ignoring clicks that
 * ClickDebouncer flags and passing the launched job to attachView.
 */
package com.galleza.lovemeet

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BarBackClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.debounceClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) { activity.finish() }
        attachView(job, v)
    }
}
