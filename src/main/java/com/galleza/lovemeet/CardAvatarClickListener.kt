/*
 * Handles taps on a feed card's avatar by opening the user info screen for the given uid and then
 * sending a picture click track bound to the card's bean. Both steps run in a main-thread
 * coroutine whose job is passed to attachView with the tapped view.
 */
package com.galleza.lovemeet

import android.view.View

import app.common.util.attachView

import app.base.ui.view.click.util.ClickDebouncer as FastClickChecker

import com.galleza.lovemeet.bean.VoiceCardFeedBean
import com.galleza.lovemeet.track.PictureClickTrack

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CardAvatarClickListener(
    private val holder: VoiceCardFeedItemFragment.CardViewHolder,
    private val uid: Int,
    private val bean: VoiceCardFeedBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A tap that the checker reports as fast is dropped before any coroutine starts.
        if (FastClickChecker.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when the coroutine runs.
            holder.fragment.requireActivity().apply {
                UserInfoActivity.Builder(this, uid).start()
            }
            PictureClickTrack().apply {
                bind(bean)
            }.send()
        }.attachView(view)
    }
}
