package com.galleza.common.appupdate.utils

import android.content.Context

object UpdateUtils {
    private const val PREFS = "app_update"
    private const val KEY_IGNORED_VERSION = "ignored_version"

    /** Whether the user chose to skip this version. */
    @JvmStatic
    fun isIgnoredVersion(context: Context, versionName: String): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_IGNORED_VERSION, null) == versionName
}
