package app.shared.main.mechanism.http

import com.quavatro.ingkee.base.env.EnvUtils

/** The common ("atom") parameters some requests carry: client version and channel. */
class AtomManager private constructor() {
    fun getAtomParams(): Map<String, String> = mapOf("cv" to EnvUtils.getClientVersion(), "cc" to EnvUtils.getChannel())

    companion object {
        private val instance = AtomManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
