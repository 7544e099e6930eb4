package lib.base.common.log.core.cache

/** The logs held back before they reach their files. The app's logs go straight out, so nothing is held. */
class LogCacheManager {
    /** Writes what is held for [uid]; nothing is held. */
    fun flush(uid: String?) {}

    companion object {
        private val instance = LogCacheManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
