package app.emulator

import java.security.MessageDigest

/** Digests of strings, as file names. */
object SecretUtil {

    /** The MD5 of [text] in lower-case hex: one file name per text. */
    @JvmStatic
    fun encodeName(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
