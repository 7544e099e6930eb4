/*
 * Shows the elapsed call time in link_linking_message, adding an hours field only when hours is
 * positive.
 */
package com.galleza.lovemeet.link

import android.widget.TextView
import com.galleza.lovemeet.R

class DurationUpdateTask(
    private val hours: Int,
    private val minutes: Int,
    private val seconds: Int,
    private val timer: CallTimerTask
) : Runnable {
    override fun run() {
        // For example, 1, 2 and 5 show as 01:02:05, while 0, 2 and 5 show as 02:05.
        timer.activity.findViewById<TextView>(R.id.link_linking_message).text = if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }
}
