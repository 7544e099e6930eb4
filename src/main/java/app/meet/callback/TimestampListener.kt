/*
 * Callback contract that receives a single timestamp as a Long.
 */
package app.meet.callback

interface TimestampListener {
    fun onTimestamp(timestamp: Long)
}
