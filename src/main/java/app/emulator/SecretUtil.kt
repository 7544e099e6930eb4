package app.emulator

import java.security.MessageDigest

/** MD5 digests as lower-case hex: for names, signatures and the secrets sent at login. */
object SecretUtil {
    @JvmStatic
    fun encrypt(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun encode(text: String): String = encrypt(text.toByteArray())

    /** One file name per text. */
    @JvmStatic
    fun encodeName(text: String): String = encode(text)

    @JvmStatic
    fun fileName(text: String): String = encode(text)

    @JvmStatic
    fun hash(text: String): String = encode(text)
}
