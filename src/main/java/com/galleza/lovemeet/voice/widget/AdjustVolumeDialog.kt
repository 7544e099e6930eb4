/*
 * A bottom dialog lets the user set voice and music volume with two seek bars, kept in the script
 * model's volume as a Pair of fractions, voice first and music second. buildContentLayout inflates
 * the panel and wires both bars, onStart copies the stored volume (or the model default) into bar
 * positions, and each progress change goes through postVolume, which writes both fractions back
 * only while the dialog is showing. The bars are lateinit, so buildContentLayout must run before
 * onStart or postVolume.
 */
package com.galleza.lovemeet.voice.widget

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.BottomBaseDialog
import com.galleza.lovemeet.voice.model.ScriptViewModel
import app.viewmodel.ViewModelHelper
import com.quavatro.ingkee.logger.Logger

@SuppressLint("ValidFragment")
class AdjustVolumeDialog constructor(
        activity: FragmentActivity
) : BottomBaseDialog(activity) {

    /**
     * Created on first use, which happens in onStart or postVolume and never while the layout is
     * being built.
     */
    private val script: ScriptViewModel by lazy { ViewModelHelper.of(activity).get(ScriptViewModel::class.java) }
    private lateinit var voiceSeekBar: SeekBar
    private lateinit var musicSeekBar: SeekBar

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(context, R.layout.voice_card_panel_music, parent)
        // Giving the root a listener makes it clickable, so taps inside the panel are consumed
        // there instead of reaching views behind it; the handler itself only logs.
        parent.findViewById<View>(R.id.root).setOnClickListener(PanelClickListener)
        voiceSeekBar = parent.findViewById(R.id.seekbar_volume_voice)
        voiceSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Logger.log("VoiceCardCreateActivity.onVoiceVolumeChange():$progress")
                // Moving either bar republishes both values, so each update carries the two
                // current positions.
                postVolume()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Logger.log("VoiceCardCreateActivity.onVoiceVolumeStart():${seekBar?.progress}")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Logger.log("VoiceCardCreateActivity.onVoiceVolumeStop():${seekBar?.progress}")
            }
        })
        musicSeekBar = parent.findViewById(R.id.seekbar_volume_music)
        musicSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Logger.log("VoiceCardCreateActivity.onMusicVolumeChange():$progress")
                postVolume()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Logger.log("VoiceCardCreateActivity.onMusicVolumeStart():${seekBar?.progress}")
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Logger.log("VoiceCardCreateActivity.onMusicVolumeStop():${seekBar?.progress}")
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Fractions are scaled by 100 and truncated, so a stored Pair(0.5f, 0.756f) puts the bars
        // at 50 and 75. These programmatic sets can fire onProgressChanged, which reaches
        // postVolume and its isShowing check.
        val (leftValue, rightValue) = script.volume.value ?: script.DEFAULT_VOLUME
        voiceSeekBar.progress = (leftValue * 100).toInt()
        musicSeekBar.progress = (rightValue * 100).toInt()
    }

    private object PanelClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            Logger.log("VoiceCardCreateActivity.onPanelClick()")
        }
    }

    // Publishes the voice and music volumes (0..1) to the script model while the dialog is shown.
    fun postVolume() {
        Logger.log("AdjustVolumeDialog.postVolume():${isShowing}")
        if (!isShowing) return
        val leftValue = voiceSeekBar.progress / 100f
        val rightValue = musicSeekBar.progress / 100f
        script.volume.value = Pair(leftValue, rightValue)
    }

}
