/*
 * The debug and ad hoc flags and the channel are fixed values. The test-server choice is read from
 * the private preferences file env on each call, so setTestEnv takes effect on the next read, and
 * getEnvironment maps it to test or online.
 */
package com.quavatro.ingkee.base.env

import android.content.Context
import lib.base.common.core.utils.AppContext

/**
 * The build and server environment. This is a release build; the test-server switch is kept in
 * the app's preferences and read at start.
 */
object EnvUtils {

    @JvmField val isDebug = false
    /**
     * Each of these debug names has the same value as isDebug.
     */
    @JvmField val debug = isDebug
    @JvmField val DEBUG = isDebug
    @JvmField val isDebugable = isDebug
    @JvmField val isAdhoc = false

    private const val CHANNEL = "official"

    private val prefs
        get() = AppContext.getContext().getSharedPreferences("env", Context.MODE_PRIVATE)

    @JvmStatic fun isTestEnv(): Boolean = prefs.getBoolean("test_server", false)
    @JvmStatic fun isTestServer() = isTestEnv()
    @JvmStatic fun isTest() = isTestEnv()

    @JvmStatic fun setTestEnv(test: Boolean) = prefs.edit().putBoolean("test_server", test).apply()
    @JvmStatic fun setTestServer(test: Boolean) = setTestEnv(test)

    @JvmStatic fun getEnvironment(): String = if (isTestEnv()) "test" else "online"

    @JvmStatic
    fun getClientVersion(): String = AppContext.getContext().let {
        // A package without a version name gives an empty string.
        it.packageManager.getPackageInfo(it.packageName, 0).versionName ?: ""
    }
    @JvmStatic fun clientVersion() = getClientVersion()
    @JvmStatic fun version() = getClientVersion()

    @JvmStatic fun getChannel() = CHANNEL
    @JvmStatic fun channel() = CHANNEL
    @JvmStatic fun getChannelCode() = CHANNEL
    @JvmStatic fun channelCode() = CHANNEL
}
