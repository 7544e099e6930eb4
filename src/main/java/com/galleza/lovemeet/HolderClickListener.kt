/*
 * Forwards a click to the holder's item view, skipping fast repeat clicks and calling performClick
 * from a main-dispatcher coroutine.
 */
package com.galleza.lovemeet

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HolderClickListener(
  private val holder: TimelineFragment.TimelineAdapter.FallsHolder
) : View.OnClickListener {

  override fun onClick(view: View) {
    // A fast repeat click yields null here, so nothing is launched.
    view.takeIf {
      !ClickDebouncer.isFastClick(it)
    }?.let {
      GlobalScope.launch(Dispatchers.Main) {
        holder.itemView.performClick()
      }.attachView(view)
    }
  }
}
