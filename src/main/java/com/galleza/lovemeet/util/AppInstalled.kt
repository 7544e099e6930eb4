package com.galleza.lovemeet.util

import android.content.Context

/** Whether the app of [packageName] is installed on this device, as [isInstalled] finds it. */
fun Context.isAppInstalled(packageName: String): Boolean = isInstalled(packageName)
