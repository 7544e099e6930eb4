/*
 * Wraps one private SharedPreferences file, named by the constructor, for single values and
 * Gson-serialized objects. getValue and putValue choose the typed getter or putter from the
 * runtime type of the value passed, so the default given to getValue decides how a key is read.
 */
package app.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import lib.base.common.core.utils.AppContext

class PreferenceStore(sharedPreferenceName: String) {

    private val preferences: SharedPreferences = AppContext.getContext()
        .getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, value: T): T {
        return when (value) {
            is String -> preferences.getString(key, value)
            is Int -> preferences.getInt(key, value)
            is Long -> preferences.getLong(key, value)
            is Float -> preferences.getFloat(key, value)
            is Boolean -> preferences.getBoolean(key, value)
            is Set<*> -> preferences.getStringSet(key, value.filterIsInstance<String>().toSet())
            else -> throw IllegalArgumentException("unsupported type of value")
        } as T
    }

    @SuppressLint("ApplySharedPref")
    fun <T> putValue(key: String, commit: Boolean, value: T) {
        val editor = preferences.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
            else -> throw IllegalArgumentException("unsupported type of value")
        }
        // commit writes synchronously and its result is dropped; apply returns at once and writes
        // in the background.
        if (commit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /** The object kept as JSON under [key], or null when none is. */
    fun <T> get(key: String, clz: Class<T>): T? =
        preferences.getString(key, null)?.let { Gson().fromJson(it, clz) }

    /** Keeps [value] as JSON under [key]. */
    fun put(key: String, value: Any) {
        preferences.edit().putString(key, Gson().toJson(value)).apply()
    }
}
