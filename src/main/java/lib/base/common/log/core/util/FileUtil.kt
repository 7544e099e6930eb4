/*
 * Reads file bytes and computes MD5 digests as hex.
 */
package lib.base.common.log.core.util

import java.io.File
import java.security.MessageDigest

/** File contents and their digests. */
object FileUtil {
    /**
     * Gives null for directories and missing paths.
     */
    @JvmStatic
    fun readBytes(file: File): ByteArray? = if (file.isFile) file.readBytes() else null

    /**
     * Lower-case hex with two digits per byte, 32 characters in all.
     */
    @JvmStatic
    fun md5(bytes: ByteArray): String = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
