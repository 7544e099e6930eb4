package com.galleza.lovemeet.util

import android.content.Context
import lib.base.common.core.utils.AppContext

/** Int values kept in the app's SharedPreferences file [name]. */
class DSharedPreference(private val name: String) {

    private val sp get() = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getValue(key: String, default: Int): Int = sp.getInt(key, default)

    /** [now]: written at once (commit) instead of in the background (apply). */
    fun putValue(key: String, now: Boolean, value: Int) {
        val editor = sp.edit().putInt(key, value)
        if (now) editor.commit() else editor.apply()
    }
}
