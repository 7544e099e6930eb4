/*
 * Turns a press-and-hold on a voice button into a recording saved under a per-user cache folder,
 * with a guide layer on screen while it runs. Touch events drive startRecorder and stopRecorder,
 * and the Recorder reports back through RecorderLis, which updates the layer and tells
 * RecordStateListener the result. The cancelRecord flag links the two sides: sliding up sets it
 * during the gesture, and onRecordStop reads it to choose between finish and cancel. All the
 * start, stop and release paths are synchronized on the instance.
 */
package com.galleza.lovemeet.present

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.permission.noCheckPermission
import app.common.util.StorageUtils
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.view.VoiceGuideLayer
import com.galleza.lovemeet.voice.record.Recorder
import app.report2.RecorderListener
import lib.base.common.core.utils.AppContext as GlobalContext
import lib.common.core.ui.widget.toast.ToastUtil
import com.quavatro.ingkee.logger.Logger
import app.emulator.SecretUtil
import java.io.File

class PVoiceRecord(
    userId: Int,
    val recordStateListener: RecordStateListener,
    private val voiceLayerGroup: ViewGroup,
    voiceButton: View,
    private val checkPermission: (request: Boolean) -> Boolean = ::noCheckPermission
) {
    interface RecordStateListener {
        fun onRecordStart()
        fun onRecordFinish(path: String, duration: Float)
        fun onRecordCancel()
    }
    /**
     * The listener is an inner class, so Recorder callbacks can read cancelRecord and call
     * stopRecorder on this instance.
     */
    private val recorder = Recorder(RecorderLis())
    /**
     * With userId 42, recordings go into the "/42/" subfolder of the app cache; init creates it if
     * it is missing.
     */
    private val fileDir: File = StorageUtils.getCacheFile(
        GlobalContext.getAppContext(),
        File.separator + userId + File.separator
    )
    // minimum upward slide distance that cancels the recording
    private val sCancelDistance = dpToPx(60)
    /**
     * This flag is only read when the recorder reports a stop, so its value at that moment decides
     * the outcome.
     */
    private var cancelRecord = false
    private var isRecording = false
    private val mVoiceLayer: VoiceGuideLayer

    init {
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }

        mVoiceLayer = VoiceGuideLayer(voiceLayerGroup.context).apply {
            // This 60000 ms cap on the layer matches the 60-second auto stop in onRecording.
            setMaxVoiceLength(60000L)
            setBackgroundResource(R.drawable.bg_r6_black)
        }
        // Returning true consumes the whole gesture, so this view keeps receiving the MOVE and UP
        // events after DOWN.
        voiceButton.setOnTouchListener { view: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.isPressed = true
                    actionDown(event)
                }
                MotionEvent.ACTION_MOVE -> actionMove(event)
                MotionEvent.ACTION_UP -> {
                    actionUp()
                    view.isPressed = false
                }
                // A system cancel ends the recording like a finger lift, so the outcome still
                // depends on the current cancelRecord value.
                MotionEvent.ACTION_CANCEL -> {
                    actionUp()
                    view.isPressed = false
                }
            }
            true
        }
    }

    @Synchronized
    fun release() {
        Logger.log("PVoiceRecord.release():$isRecording")
        recorder.close()
    }

    @Synchronized
    private fun startRecorder() {
        Logger.log("PVoiceRecord.startRecorder():$isRecording")
        // The guard returns early when a recording is already running or the permission check,
        // asked to request it, fails.
        if (isRecording || !checkPermission.invoke(true)) {
            return
        }

        // open and recording
        if (!recorder.isOpened()) {
            recorder.open()
        }
        isRecording = true
        // Each start reads filePath again, so every recording gets a new file.
        recorder.start(filePath)
    }

    @Synchronized
    private fun stopRecorder() {
        Logger.log("PVoiceRecord.stopRecorder():$isRecording")
        if (!isRecording) {
            return
        }

        recorder.stop()
        isRecording = false
    }

    private val fileName: String
        get() = SecretUtil.encrypt(System.currentTimeMillis().toString().toByteArray()) + ".voc"

    private val filePath: String
        get() = File(fileDir, fileName).absolutePath

    /** Ends a recording under way without sending it. */
    @Synchronized
    fun cancelRecord() {
        cancelRecord = true
        stopRecorder()
    }

    @Synchronized
    fun pause() {
        // The recorder is closed after stopping; the next startRecorder reopens it because
        // isOpened then returns false.
        stopRecorder()
        release()
    }

    private var mDownY = 0f

    private fun actionDown(event: MotionEvent) {
        if (!LinkAlertManager.canRecordVoice()) {
            return
        }
        recordStateListener.onRecordStart()
        mDownY = event.y // 判断是否需要取消
        cancelRecord = false
        startRecorder()
        // If startRecorder returned without starting, the listener gets a cancel to pair with the
        // onRecordStart it was already sent.
        if (!isRecording) {
            recordStateListener.onRecordCancel()
        }
    }

    private fun actionMove(event: MotionEvent) {
        // Screen y grows downward: pressing at y=500 and moving to y=300 gives 200 px, which
        // cancels when 60 dp is, say, 180 px. Sliding back below the threshold clears the flag
        // again.
        val distanceY = mDownY - event.y
        isCanceling(distanceY > sCancelDistance)
    }

    @Synchronized
    private fun actionUp() {
        Logger.log("PVoiceRecord.actionUp():$isRecording")
        stopRecorder()
    }

    private fun isCanceling(canceling: Boolean) {
        this.cancelRecord = canceling
        mVoiceLayer.setIsCanceling(canceling)
    }

    private inner class RecorderLis : RecorderListener {
        override fun onRecordStart(path: String) {
            mVoiceLayer.attachTo(
                voiceLayerGroup, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also {
                    it.gravity = Gravity.BOTTOM
                }
            )
            mVoiceLayer.updateVoiceSeconds(0)
        }

        override fun onRecording(path: String, duration: Float) {
            val durationInt = duration.toInt()
            // At 60 seconds the recording stops by itself, so a clip never runs longer than that.
            if (durationInt >= 60) {
                stopRecorder()
            }
            mVoiceLayer.updateVoiceSeconds(durationInt)
        }

        override fun onRecordStop(path: String, duration: Float) {
            mVoiceLayer.cancelAndHide()
            // 录音时间过短
            if (duration < 1) {
                ToastUtil.show(GlobalContext.getString(R.string.record_time_short))
                recordStateListener.onRecordCancel()
            } else {
                // 正常录音
                if (!cancelRecord) {
                    recordStateListener.onRecordFinish(path, duration)
                } else {
                    recordStateListener.onRecordCancel()
                }
            }
        }
    }
}
