/*
 * Sets the charge dialog's payment type to 1 on a tap the debouncer lets through;
 * ChargeTypeObserver then shows WeChat as selected.
 */
package com.galleza.lovemeet.user.charge

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class WechatTypeClickListener(
        private val dialog : UserChargeDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) return
        // The update runs in a main-thread coroutine whose job is given to attachView with the
        // view.
        GlobalScope.launch(Dispatchers.Main) {
            dialog.model.type.value = 1
        } attachView view
    }
}
