package app.shared.main.mechanism.codec

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/** The body of a tracking upload: the joined events, gzip-compressed. */
object PayloadCodec {
    @JvmStatic
    fun encode(data: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { it.write(data) }
        return out.toByteArray()
    }
}
