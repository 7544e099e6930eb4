package com.galleza.lovemeet.user.charge

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ChargeItemClickListener internal constructor(
        private val adapter : UserChargeDialog.ChargeAdapter,
        private val position : Int
) : View.OnClickListener {

    public override fun onClick(view: View) {
        // Taps caught by the debouncer are dropped, so one tap selects once.
        if (ClickDebouncer.isDebounced(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The position is fixed when the listener is created.
            adapter.dialog.selectChargeItem(position)
        } attachView view
    }
}
