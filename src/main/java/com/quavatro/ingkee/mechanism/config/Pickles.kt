/*
 * Keeps boolean and string values in named SharedPreferences files. A shared default file is used
 * for values that have no file of their own.
 */
package com.quavatro.ingkee.mechanism.config

import android.content.Context
import lib.base.common.core.utils.AppContext

/** Small values the app keeps across runs. */
object Pickles {
    class Pickle(private val name: String) {
        /**
         * The preferences are looked up again on each use, so a Pickle holds nothing but the file
         * name.
         */
        private val prefs get() = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

        fun get(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)

        /**
         * apply() writes in the background, but a get() right after it already sees the new value.
         */
        fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

        /**
         * Falls back to defaultValue if the stored string comes back null.
         */
        fun getString(key: String, defaultValue: String): String = prefs.getString(key, defaultValue) ?: defaultValue

        fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    }

    private val defaultPickle = Pickle("pickles")

    @JvmStatic
    fun getDefaultPickle() = defaultPickle
}
