package com.galleza.lovemeet.user.charge

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer

class ChargeAlipayClickListener(val fragment: UserChargeFragment) : View
.OnClickListener {
  override fun onClick(v: View) {
    // Taps that the debouncer flags as too fast return early and change nothing.
    if (ClickDebouncer.isFastClick(v)) {
      return
    }
    attachView(GlobalScope.launch(Dispatchers.Main) {
      // Sets type to 2; ChargeWechatClickListener sets 1, so the two values must stay distinct.
      fragment.viewModel.type.value = 2
    }, v)
  }
}
