package com.galleza.lovemeet

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.VoiceCardFeedItemFragment.CardViewHolder
import com.galleza.lovemeet.voicecard.CardPlayHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Click listener for the video voice card of a [CardViewHolder].
 * Ignores fast repeated clicks, then on the main thread asks the play holder
 * for the next play state and passes it to the fragment.
 */
class VideoVoiceClickListener(
    private val holder: CardViewHolder,
    private val playHolder: CardPlayHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Repeated taps inside the debounce window return here without starting a coroutine.
        if (ClickDebouncer.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The play holder works out the next state, the fragment applies it
            val state = playHolder.clickListener()
            // Runs on the main thread because the fragment updates its UI from the new state.
            holder.fragment.updatePlayState(state)
        }
        // GlobalScope has no lifecycle of its own, so the job is handed to attachView together
        // with the clicked view.
        job.attachView(v)
    }
}
