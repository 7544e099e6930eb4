/*
 * Base64 encoding with the platform codec.
 */
package lib.app.base.utils.common.codec

import android.util.Base64

object Base64Util {
    /**
     * NO_WRAP keeps the output on one line.
     */
    @JvmStatic
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
}
