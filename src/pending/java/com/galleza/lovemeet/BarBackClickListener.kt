package com.galleza.lovemeet

import android.view.View
import app.common.ClickDebouncer
import app.common.util.ViewLifecycleKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BarBackClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A true result means the click is dropped, so repeated taps don't queue finish() again.
        if (ClickDebouncer.debounceClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) { activity.finish() }
        ViewLifecycleKt.bindToView(job, v)
    }
}
