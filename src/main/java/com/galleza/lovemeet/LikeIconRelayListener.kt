/*
 * Relays a tap on the given view to the activity's like_icon by calling its performClick from a
 * coroutine on the main dispatcher, so like_icon's own click handling runs; taps that
 * ClickDebouncer reports as rapid are dropped first.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.ImageView
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Forwards the click to the like icon.
class LikeIconRelayListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isRapidClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<ImageView>(R.id.like_icon).performClick()
        }
        job.attachView(v)
    }
}
