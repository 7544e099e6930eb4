package com.galleza.lovemeet

import android.view.View
import com.common.base.ui.widget.click.ClickDebouncer
import com.galleza.lovemeet.util.bindJobToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BindVideoVoiceHolderClickListener(
        private val holder: CardPlayHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Repeat taps caught by ClickDebouncer return here, so a fast double tap starts only one
        // clickListener call.
        if (ClickDebouncer.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            holder.clickListener()
        }
        bindJobToView(job, view)
    }
}
