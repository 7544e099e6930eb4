/*
 * Holds one wave circle's start time; progress is elapsed time divided by duration, and a value
 * above 1 means finished.
 */
package app.ui.wave

class CircleWaveInfo(val startTime: Long) {

    fun progress(currentTime: Long, duration: Long) = (currentTime - startTime) / duration.toFloat()

    fun isFinished(currentTime: Long, duration: Long) = progress(currentTime, duration) > 1

    fun isAfterStart(currentTime: Long): Boolean = currentTime > startTime
}
