package app.common.lib.base.utils.io

import java.io.Closeable

object IoUtils {
    /** Closes and ignores any error; null is allowed. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            // nothing to do
        }
    }
}
