/*
 * Models the audio recorder lifecycle as state objects: each call forwards to the shared manager
 * and returns the state to use next, so the caller must keep the returned value. The base class
 * throws IllegalStateException for start, open and stop unless a state overrides them, while every
 * state must define close. Open leads from Idle or Closed to Open, start from Open or Stopped to
 * Recording, stop from Recording to Stopped, and close from Open, Recording or Stopped to Closed.
 */
package app.report2

import com.quavatro.meelivevideo.RecordAudioManager
import com.quavatro.ingkee.logger.Logger

/**
 * State machine of the audio recorder; each transition returns the next state.
 */
sealed class RecorderState constructor(val manager: RecordAudioManager) : RecorderControl {
    /**
     * Idle and Closed keep this throwing default, so recording needs an open first.
     */
    open fun start(path: String): RecorderState {
        Logger.log("RecorderState.start()::$this, $path")
        throw IllegalStateException("Illegal call start().." + this)
    }

    open fun open(): RecorderState {
        Logger.log("RecorderState.open():$this")
        throw IllegalStateException("Illegal call open()." + this)
    }

    open fun stop(): RecorderState {
        Logger.log("RecorderState.stop():$this")
        throw IllegalStateException("Illegal call stop().." + this)
    }

    /**
     * Idle and Closed return themselves here, so a repeated close makes no manager call.
     */
    abstract fun close(): RecorderState

    /**
     * Initial state from create; open is its only transition that calls the manager, while stop
     * and close leave it unchanged.
     */
    class IdleState constructor(manager: RecordAudioManager) : RecorderState(manager) {
        override fun open(): RecorderState {
            manager.openAudioRecorder()
            return OpenState(manager)
        }

        override fun close(): RecorderState = this
        override fun stop(): RecorderState = this
    }

    class OpenState constructor(manager: RecordAudioManager) : RecorderState(manager) {
        /**
         * Stop is not overridden here, so stop from OpenState throws.
         */
        override fun start(path: String): RecorderState {
            manager.startAudioRecorder(path, 20);
            return RecordingState(manager)
        }

        override fun close(): RecorderState {
            manager.closeAudioRecorder()
            return ClosedState(manager)
        }
    }

    /**
     * A second start while recording keeps the same state object and does not ask the manager to
     * start again.
     */
    class RecordingState constructor(manager: RecordAudioManager) : RecorderState(manager) {
        override fun start(path: String): RecorderState = this
        override fun close(): RecorderState {
            // Recording is stopped before the recorder is closed; the StoppedState returned by
            // stop is discarded.
            stop()
            manager.closeAudioRecorder()
            return ClosedState(manager)
        }

        override fun stop(): RecorderState {
            manager.stopAudioRecorder()
            return StoppedState(manager)
        }
    }

    /**
     * Lets a new recording start without reopening; a repeated stop returns this state with no
     * manager call.
     */
    class StoppedState constructor(manager: RecordAudioManager) : RecorderState(manager) {

        override fun start(path: String): RecorderState {
            manager.startAudioRecorder(path, 20);
            return RecordingState(manager)
        }

        override fun close(): RecorderState {
            manager.closeAudioRecorder()
            return ClosedState(manager)
        }

        override fun stop(): RecorderState {
            return this
        }
    }

    /**
     * Open calls the manager again and yields a fresh OpenState, while start and the other
     * defaults still throw.
     */
    class ClosedState constructor(manager: RecordAudioManager) : RecorderState(manager) {
        override fun open(): RecorderState {
            manager.openAudioRecorder()
            return OpenState(manager)
        }

        override fun close(): RecorderState = this
        override fun stop(): RecorderState = this
    }


    companion object {
        fun create(manager: RecordAudioManager): IdleState {
            return IdleState(manager)
        }
    }
}
