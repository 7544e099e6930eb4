/*
 * Opens the profile screen for the user shown in a timeline row when that row's avatar is tapped.
 */
package com.galleza.lovemeet

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.util.attachView

class FallsHolderAvatarClickListener(private val holder: TimelineFragment.TimelineAdapter.FallsHolder) : View.OnClickListener {
  override fun onClick(view: View) {
    // Rapid repeat taps stop here, so only one profile screen starts.
    if (ClickDebouncer.isRepeatedClick(view)) return
    GlobalScope.launch(Dispatchers.Main) {
      // The user id is read from the holder when the coroutine runs on the main thread.
      UserInfoActivity.Builder(holder.fragment.requireContext(), holder.userId).start()
    }.attachView(view)
  }
}
