package com.galleza.lovemeet

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Click listener set up in VoiceCardFeedItemFragment.initUI; ignores fast repeated clicks
 * and runs the fragment's click handling on the main thread.
 */
class InitUiClickListener(private val fragment: VoiceCardFeedItemFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Fast repeated taps are dropped before any coroutine is launched.
        if (ClickDebouncer.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            fragment.onPrimaryClick()
        }
        // The job is tied to the view, since GlobalScope alone never cancels it.
        job.attachView(v)
    }
}
