/*
 * Ignores rapid repeat clicks, then opens VoiceCardCreateActivity on the main dispatcher, but only
 * while LinkAlertManager.isInLink is true.
 */
package com.galleza.lovemeet.view

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.voice.VoiceCardCreateActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VoiceAddClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // When isInLink is false the click has no visible effect, though the job is still
            // started and attached to the view.
            if (LinkAlertManager.isInLink) {
                VoiceCardCreateActivity.Builder(v.context, true).start()
            }
        }.attachView(v)
    }
}
