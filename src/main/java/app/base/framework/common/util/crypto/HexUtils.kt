package app.base.framework.common.util.crypto

/** Bytes as lower-case hex. */
object HexUtils {
    @JvmStatic
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
