package com.galleza.lovemeet

import android.view.View
import app.common.util.job.attachView
import app.core.base.ui.widget.click.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SendTextClickListener(
    private val activity: FamilyGroupChatActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Repeated taps that ClickDebouncer flags as fast are dropped; sendText runs on the main
        // thread.
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.sendText()
        }.attachView(v)
    }
}
