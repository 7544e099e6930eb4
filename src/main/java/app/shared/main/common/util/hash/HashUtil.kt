package app.shared.main.common.util.hash

import java.security.MessageDigest

/** MD5 digests. */
object HashUtil {
    @JvmStatic
    fun getDigest(): MessageDigest = MessageDigest.getInstance("MD5")

    /** The MD5 of the text's UTF-8 bytes in 32 lower-case hex digits. */
    @JvmStatic
    fun hash(text: String): String = getDigest().digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
