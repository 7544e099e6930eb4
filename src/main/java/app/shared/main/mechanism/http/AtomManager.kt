package app.shared.main.mechanism.http

import com.quavatro.ingkee.base.env.EnvUtils

/** The app's common request parameters: client version and channel. */
class AtomManager {
    fun getAtomParams(): Map<String, String> = mapOf("cv" to EnvUtils.getClientVersion(), "cc" to EnvUtils.getChannel())

    companion object {
        private val instance = AtomManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
