/*
 * Opens the post content screen with this post's content when a view is clicked, ignoring fast
 * repeat clicks.
 */
package com.galleza.lovemeet

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.bean.TimelinePostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HolderContentClickListener(
  private val holder: TimelineFragment.TimelineAdapter.FallsHolder,
  private val bean: TimelinePostBean
) : View.OnClickListener {

  override fun onClick(view: View) {
    if (ClickDebouncer.isFastClick(view)) {
      return
    }

    GlobalScope.launch(Dispatchers.Main) {
      // requireContext throws if the holder's fragment is detached by the time this coroutine runs
      // on the main dispatcher.
      TimelinePostContentActivity.Builder(holder.fragment.requireContext(), bean.content).start()
    }.attachView(view)
  }
}
