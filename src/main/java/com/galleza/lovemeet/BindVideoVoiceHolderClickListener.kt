/*
 * Debounces taps, then runs holder.clickListener() in a main-thread GlobalScope coroutine and
 * passes that job, with the tapped view, to bindJobToView.
 */
package com.galleza.lovemeet

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView as bindJobToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BindVideoVoiceHolderClickListener(
        private val holder: CardPlayHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        // A tap the debouncer flags as fast is dropped before any coroutine starts.
        if (ClickDebouncer.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            holder.clickListener()
        }
        bindJobToView(job, view)
    }
}
