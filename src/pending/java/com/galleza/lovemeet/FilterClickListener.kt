package com.galleza.lovemeet

import android.view.View
import android.widget.TextView
import com.base.app.core.ui.click.ClickDebouncer
import com.galleza.lovemeet.coroutine.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FilterClickListener(private val fragment: VoiceCardFeedFragment): View.OnClickListener{
    override fun onClick(v: View) {
        if(ClickDebouncer.isFastClick(v)){
            return
        }
        attachView(GlobalScope.launch(Dispatchers.Main) {
            // Hides and clears the notify count before opening the list. requireView throws if the
            // fragment has no view when the coroutine runs.
            fragment.requireView().findViewById<TextView>(R.id.voiceCardFeedNotifyNum).run {
                visibility = View.GONE
                text = ""
            }
            // requireContext throws if the fragment is detached by then.
            val context = fragment.requireContext()
            LikedListActivity.Builder(context).start()
        },v)
    }
}
