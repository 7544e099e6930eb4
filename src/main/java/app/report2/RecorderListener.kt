/*
 * Callback contract for recording lifecycle events, each keyed by the output path, with durations
 * in seconds as the recorder passes them. The nested default implementation only writes each event
 * to the logger.
 */
package app.report2

import com.quavatro.ingkee.logger.Logger

interface RecorderListener {
    fun onRecording(path: String, duration: Float)
    fun onRecordStart(path: String)
    fun onRecordStop(path: String, duration: Float)

    object LoggingListener : RecorderListener {
        override fun onRecordStart(path: String) {
            Logger.log("IRecorderListener.onRecordStart():$path")
        }

        override fun onRecording(path: String, duration: Float) {
            Logger.log("IRecorderListener.onRecordStart():$path, $duration")
        }

        override fun onRecordStop(path: String, duration: Float) {
            Logger.log("IRecorderListener.onRecordStart():$path, $duration")
        }
    }
}
