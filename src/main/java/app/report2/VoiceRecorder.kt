/*
 * Wraps the recorder state machine with listener notifications: each public control call replaces
 * the held state with the one its transition returns, then reports the change. Start records the
 * path and start time that the spectrum callback and stop use to compute elapsed seconds. Listener
 * callbacks are posted to the Android main thread rather than run on the calling thread.
 */
package app.report2

import com.quavatro.meelivevideo.RecordAudioManager
import com.quavatro.ingkee.logger.Logger
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import java.io.File

open class VoiceRecorder constructor(
        private val listener: RecorderListener = RecorderListener.LoggingListener
) : RecorderControl, RecordAudioManager.SpectrumListenr {

    /**
     * Reassigned by every transition, so each later call acts on the state returned last.
     */
    private var state: RecorderState
    private val manager = RecordAudioManager()
    /**
     * Milliseconds set by notifyStart; elapsed seconds are (now - startTime) / 1000, so a start at
     * 1000 and a reading at 3500 give 2.5.
     */
    private var startTime: Long = 0L
    private var path: String = ""

    init {
        manager.setSpectrumLister(this)
        state = RecorderState.create(manager)
    }

    // Spectrum callback; reports the elapsed recording time on the main thread.
    override fun AudioPower(offset: Int, period: Long) {
        val now = System.currentTimeMillis()
        val duration = (now - startTime) / 1000f

        AndroidSchedulers.mainThread().createWorker().schedule(object : Action0 {
            override fun call() {
                // The state is checked when the posted action runs, not when the sample arrives,
                // so samples queued before a stop are dropped.
                if (state !is RecorderState.RecordingState) {
                    return
                }
                listener.onRecording(path, duration)
            }
        })
    }

    fun notifyStop() {
        val file = File(path)
        var duration = 0f
        // Duration stays 0 when the output file is missing or empty, but the listener still gets a
        // stop event.
        if (file.exists() && file.length() > 0) {
            val now = System.currentTimeMillis()
            duration = (now - startTime) / 1000f
        }

        AndroidSchedulers.mainThread().createWorker().schedule(object : Action0 {
            override fun call() {
                listener.onRecordStop(path, duration)
            }
        })

    }

    open fun open(): RecorderState {
        state = state.open()
        notifyOpen()
        return state
    }

    fun notifyOpen() {
    }

    /**
     * notifyStop runs after every stop that does not throw, including from Idle, Stopped or
     * Closed, where stop returns the same state, and it reports the path from the last start.
     */
    open fun stop(): RecorderState {
        state = state.stop()
        notifyStop()
        return state
    }

    open fun close(): RecorderState {
        state = state.close()
        notifyClose()
        return state
    }

    fun notifyClose() {

    }

    open fun start(path: String): RecorderState {
        // If state.start throws, notifyStart never runs, so path and startTime keep their old values.
        val wasRecording = state is RecorderState.RecordingState
        state = state.start(path)
        if (wasRecording) {
            return state
        }
        notifyStart(path)
        return state
    }

    fun notifyStart(_path: String) {
        // This is skipped when RecordingState ignores a repeated start, so path and startTime are
        // kept.
        this.path = _path
        startTime = System.currentTimeMillis()
        AndroidSchedulers.mainThread().createWorker().schedule(object : Action0 {
            override fun call() {
                listener.onRecordStart(_path)
            }
        })
    }

    @Synchronized
    fun isOpened(): Boolean {
        Logger.log("Recorder.isOpened():$state")
        // Open, Recording and Stopped all count as opened.
        return state !is RecorderState.IdleState && state !is RecorderState.ClosedState
    }
}
