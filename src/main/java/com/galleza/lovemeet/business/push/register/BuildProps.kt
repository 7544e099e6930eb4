package com.galleza.lovemeet.business.push.register

import android.os.Build

/** What the device's system build says of its maker and ROM. */
object BuildProps {
    fun romInfo(): Map<String, String> =
        mapOf("manufacturer" to Build.MANUFACTURER, "display" to Build.DISPLAY, "incremental" to Build.VERSION.INCREMENTAL)
}
