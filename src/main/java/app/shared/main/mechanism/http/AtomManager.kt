package app.shared.main.mechanism.http

import com.quavatro.ingkee.base.env.EnvUtils
import lib.base.core.service.http.SettingManager

/** The app's common request parameters: client version, channel and, once read, the device's OAID. */
class AtomManager {
    fun getAtomParams(): Map<String, String> {
        val params = mapOf("cv" to EnvUtils.getClientVersion(), "cc" to EnvUtils.getChannel())
        val oaid = SettingManager.ins().getOaid()
        return if (oaid.isEmpty()) params else params + ("oaid" to oaid)
    }

    companion object {
        private val instance = AtomManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
