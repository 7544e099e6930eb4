/*
 * Handles a greet click by ignoring rapid repeats, then opening the message list screen for the
 * holder's userId.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GreetClickListener(
  private val holder: TimelineFragment.TimelineAdapter.FallsHolder
) : View.OnClickListener {

  override fun onClick(view: View) {
    if (ClickDebouncer.isFastClick(view)) {
      return
    }
    // The screen is launched from a main-thread coroutine, and its Job is passed to attachView
    // with the view.
    GlobalScope.launch(Dispatchers.Main) {
      IMMessageListActivity.Launcher(
        view.context, holder.userId
      ).launch()
    }.also {
      it.attachView(view)
    }
  }
}
