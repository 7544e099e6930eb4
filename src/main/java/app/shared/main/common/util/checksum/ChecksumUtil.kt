/*
 * Checksums text as the MD5 hex digest that HashUtil.hash gives.
 */
package app.shared.main.common.util.checksum

import app.shared.main.common.util.hash.HashUtil

/** Checksums of signed text. */
object ChecksumUtil {
    @JvmStatic
    fun compute(text: String): String = HashUtil.hash(text)
}
