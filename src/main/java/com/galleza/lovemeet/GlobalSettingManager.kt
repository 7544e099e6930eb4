package com.galleza.lovemeet

import android.content.Context
import lib.base.common.core.utils.AppContext

/** The user's app-wide settings, kept in preferences: whether new messages alert (vibrate), on by default. */
class GlobalSettingManager private constructor() {
    private val prefs get() = AppContext.getContext().getSharedPreferences("global_setting", Context.MODE_PRIVATE)

    fun isNotifyEnabled(): Boolean = prefs.getBoolean("message_alert", true)

    fun setNotifyEnabled(enabled: Boolean) = prefs.edit().putBoolean("message_alert", enabled).apply()

    fun isMessageAlertOn(): Boolean = isNotifyEnabled()

    companion object {
        private val instance = GlobalSettingManager()

        @JvmStatic
        fun get() = instance

        @JvmStatic
        fun getInstance() = instance
    }
}
