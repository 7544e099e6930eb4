package com.galleza.lovemeet.user.charge

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.app.common.util.attachView
import lib.base.core.ui.widget.click.ClickDebouncer

class ChargeItemClickListener(val adapter: UserChargeFragment.ChargeAdapter,
    val position: Int) : View.OnClickListener {
  override fun onClick(v: View) {
    // Taps that the debouncer flags as too fast return early and select nothing.
    if (ClickDebouncer.isFastClick(v)) {
      return
    }
    attachView(GlobalScope.launch(Dispatchers.Main) {
      // position is fixed when the listener is built, so it must be rebuilt whenever items shift.
      adapter.fragment.selectChargeOption(position)
    }, v)
  }
}
