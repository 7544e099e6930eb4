/*
 * Feeds beauty parameter 4 of the activity's mixer from a seek bar, as progress over maximum.
 */
package com.galleza.lovemeet.link

import android.widget.SeekBar

internal class BeautyParam4SeekListener(private val outer: ObserveLinkMessageTask) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
        val max = seek.max
        // Progress 80 of max 100 gives 0.8.
        val ratio = progress.toFloat() / max
        // Nothing is sent while the mixer is null.
        outer.activity.mixer?.setParamBeauty(4, ratio)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
