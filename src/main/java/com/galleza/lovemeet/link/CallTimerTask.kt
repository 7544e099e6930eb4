package com.galleza.lovemeet.link

import java.util.TimerTask

// Counts elapsed call seconds and shows them on the UI thread
class CallTimerTask(val activity: VideoLinkOne2OneActivity) : TimerTask() {
    override fun run() {
        activity.status++
        val hour = activity.status / 3600
        val minutes = activity.status / 60 % 60
        val second = activity.status % 60
        activity.runOnUiThread(DurationUpdateTask(hour, minutes, second, this))
    }
}
