/*
 * Handles clicks for the given AdjustVolumeDialog by ignoring fast repeat clicks and otherwise
 * launching an AdjustVolumeClickAction coroutine on the main thread, which is passed with the
 * clicked view to attachView.
 */
package com.galleza.lovemeet.voice

import android.view.View
import app.common.util.attachView
import com.galleza.lovemeet.voice.widget.AdjustVolumeDialog
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdjustVolumeClickListener(val dialog: AdjustVolumeDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        attachView(GlobalScope.launch(Dispatchers.Main, block = AdjustVolumeClickAction(this, v)), v)
    }
}
