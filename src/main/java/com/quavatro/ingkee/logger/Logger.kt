package com.quavatro.ingkee.logger

import android.util.Log

/**
 * The app's log: every level goes to logcat under one tag. A message with arguments is a format
 * string when it holds a '%', else the arguments are appended to it.
 */
object Logger {

    private const val TAG = "LoveMeet"

    private fun text(msg: Any?, args: Array<out Any?>): String {
        val head = msg?.toString() ?: "null"
        if (args.isEmpty()) return head
        if (head.contains('%')) {
            try {
                return String.format(head, *args)
            } catch (e: Exception) {
                // falls through to the plain form
            }
        }
        return head + " " + args.joinToString(" ")
    }

    @JvmStatic fun log(msg: Any?, vararg args: Any?) { Log.i(TAG, text(msg, args)) }
    @JvmStatic fun info(msg: Any?, vararg args: Any?) { Log.i(TAG, text(msg, args)) }
    @JvmStatic fun i(msg: Any?, vararg args: Any?) { Log.i(TAG, text(msg, args)) }
    @JvmStatic fun logSM(msg: Any?, vararg args: Any?) { Log.i(TAG, text(msg, args)) }
    @JvmStatic fun debug(msg: Any?, vararg args: Any?) { Log.d(TAG, text(msg, args)) }
    @JvmStatic fun d(msg: Any?, vararg args: Any?) { Log.d(TAG, text(msg, args)) }
    @JvmStatic fun warn(msg: Any?, vararg args: Any?) { Log.w(TAG, text(msg, args)) }
    @JvmStatic fun w(msg: Any?, vararg args: Any?) { Log.w(TAG, text(msg, args)) }
    @JvmStatic fun error(msg: Any?, vararg args: Any?) { Log.e(TAG, text(msg, args)) }
    @JvmStatic fun e(msg: Any?, vararg args: Any?) { Log.e(TAG, text(msg, args)) }
    @JvmStatic fun error(t: Throwable?, msg: Any?, vararg args: Any?) { Log.e(TAG, text(msg, args), t) }
    @JvmStatic fun logWithTag(tag: String, msg: Any?) { Log.i(tag, text(msg, emptyArray())) }
    @JvmStatic fun infoWithTag(tag: String, msg: Any?) = logWithTag(tag, msg)
    @JvmStatic fun tagged(tag: String, msg: Any?) = logWithTag(tag, msg)
    @JvmStatic fun logEvent(msg: Any?, vararg args: Any?) { Log.i(TAG, text(msg, args)) }
    @JvmStatic fun logFormat(msg: Any?, vararg args: Any?) = log(msg, *args)
}
