package com.galleza.lovemeet.user.charge

import android.view.View
import base.app.coroutine.job.attachView
import base.lib.core.ui.click.debounce.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class WechatTypeClickListener(
        private val dialog : UserChargeDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // 1 means WeChat, the code PayClickListener checks for.
            dialog.model.type.value = 1
        } attachView view
    }
}
