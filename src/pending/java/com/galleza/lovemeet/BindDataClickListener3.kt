/*
 * Handles taps on a card by asking the view holder to open the detail view for the bean, after the
 * fast-click check, inside a main-thread coroutine.
 */
package com.galleza.lovemeet

import android.view.View

import app.common.util.attachView

import base.ui.click.FastClickChecker

import com.galleza.lovemeet.bean.VoiceCardFeedBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BindDataClickListener3(
    private val holder: VoiceCardFeedItemFragment.CardViewHolder,
    private val bean: VoiceCardFeedBean
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (FastClickChecker.isFastClick(view)) {
            return
        }
        // The launched job is passed to attachView together with the tapped view.
        GlobalScope.launch(Dispatchers.Main) {
            holder.openDetail(bean)
        }.attachView(view)
    }
}
