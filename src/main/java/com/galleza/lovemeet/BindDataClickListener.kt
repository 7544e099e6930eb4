/*
 * Handles a click on a timeline item by ignoring rapid repeats, then running HolderLikeClickTask
 * on the main thread with the holder, bean and post.
 */
package com.galleza.lovemeet

import android.view.View
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.bean.TimelinePostBean
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BindDataClickListener(private val holder: TimelineFragment.TimelineAdapter.FallsHolder,
                            private val bean: TimelinePostBean,
                            private val post: TimelinePost) : View.OnClickListener {

  override fun onClick(view: View) {
    if (ClickDebouncer.isFastClick(view)) {
      return
    }
    // The launch is not tied to any lifecycle, so the returned Job is handed to attachView
    // together with the clicked view.
    GlobalScope.launch(Dispatchers.Main) {
      HolderLikeClickTask(holder, bean, post).run(view)
    }.run {
      attachView(view)
    }
  }
}
