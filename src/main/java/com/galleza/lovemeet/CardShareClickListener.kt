/*
 * Handles taps on a card's share button by building share parameters from the bean, title and
 * mode, then showing a share dialog on the main thread. The coroutine's job is passed to
 * attachView with the tapped view.
 */
package com.galleza.lovemeet

import android.view.View

import app.common.util.attachView
import share.model.ShareParams

import app.base.ui.view.click.util.ClickDebouncer as FastClickChecker

import com.galleza.lovemeet.bean.VoiceCardFeedBean
import com.galleza.lovemeet.dialog.CommonShareDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CardShareClickListener(
    private val holder: VoiceCardFeedItemFragment.CardViewHolder,
    private val bean: VoiceCardFeedBean,
    private val title: String,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (FastClickChecker.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The fragment may be detached, or its activity closing, by the time the coroutine
            // runs, and showing a dialog on such an activity is skipped.
            val activity = holder.fragment.activity ?: return@launch
            if (activity.isFinishing || activity.isDestroyed) {
                return@launch
            }
            val dialog = CommonShareDialog(activity).apply {
                shareParams = ShareParams().apply {
                    appId = 1001
                    // Null bean fields fall back to 0 or an empty string rather than aborting the
                    // share.
                    type = bean.id ?: 0
                    // The labels are needed because inside the ShareParams apply block, a bare
                    // title or mode would resolve to the ShareParams property itself.
                    title = this@CardShareClickListener.title
                    mode = this@CardShareClickListener.mode
                    imageUrl = bean.backgroundId?.toString() ?: ""
                    description = bean.dramaId?.toString() ?: ""
                }
            }
            dialog.show()
        }.attachView(view)
    }
}
