package app.core.common.store

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Provider
import lib.base.common.core.utils.AppContext

/** Config text kept in the app's preferences under a key, falling back to the bundled text. */
object HostConfigLoader {

    interface Source {
        fun read(): String
        fun clear()
    }

    /** A switch kept in the app's preferences under [key] (off or on by [default] until set). */
    class Switch(private val key: String, @Suppress("unused") private val default: Boolean) {
        private val prefs get() = AppContext.getContext().getSharedPreferences("host_config", Context.MODE_PRIVATE)
        fun set(value: Boolean) = prefs.edit().putBoolean(key, value).apply()
        fun put(value: Boolean) = set(value)
    }

    @JvmStatic
    fun getBoolean(key: String, default: Boolean) = Switch(key, default)

    @JvmStatic
    fun getSp(key: String, default: Boolean) = Switch(key, default)

    @JvmStatic
    fun create(key: String, bundled: String): Source = object : Source {
        private val prefs get() = AppContext.getContext().getSharedPreferences("host_config", Context.MODE_PRIVATE)
        override fun read(): String = prefs.getString(key, null) ?: bundled
        override fun clear() = prefs.edit().remove(key).apply()
    }

    /** The preferences the config text is kept in. */
    @JvmField
    val prefs: Provider<SharedPreferences> = Provider { AppContext.getContext().getSharedPreferences("host_config", Context.MODE_PRIVATE) }

    /** One config text under its key, read and written as it is; [default] while none is kept. */
    class Entry(private val key: String, private val default: String) {
        fun get(): String = prefs.get().getString(key, null) ?: default
        fun set(value: String) = prefs.get().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun entry(key: String, default: String) = Entry(key, default)
}
