package app.shared.main.mechanism.codec

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/** Packs an upload's payload: gzip. */
object PayloadCodec {
    @JvmStatic
    fun encode(bytes: ByteArray): ByteArray =
        ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()
}
