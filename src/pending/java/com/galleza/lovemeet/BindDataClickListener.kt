package com.galleza.lovemeet

import android.view.View
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.util.attachView
import com.sdk.base.core.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BindDataClickListener(private val holder: TimelineFragment.TimelineAdapter.FallsHolder,
                            private val bean: TimelinePostBean,
                            private val post: TimelinePost) : View.OnClickListener {

  override fun onClick(view: View) {
    // A fast repeat tap returns here, before any coroutine is launched.
    if (ClickDebouncer.isFastClick(view)) {
      return
    }
    GlobalScope.launch(Dispatchers.Main) {
      bindDataOnClick(view)
    }.run {
      // The receiver inside run is the launched Job, so attachView is called on it with the
      // clicked view.
      attachView(view)
    }
  }
}
