package app.core.common.store

import android.content.Context
import lib.base.common.core.utils.AppContext

/** Config text kept in the app's preferences under a key, falling back to the bundled text. */
object HostConfigLoader {

    interface Source {
        fun read(): String
        fun clear()
    }

    @JvmStatic
    fun create(key: String, bundled: String): Source = object : Source {
        private val prefs get() = AppContext.getContext().getSharedPreferences("host_config", Context.MODE_PRIVATE)
        override fun read(): String = prefs.getString(key, null) ?: bundled
        override fun clear() = prefs.edit().remove(key).apply()
    }
}
