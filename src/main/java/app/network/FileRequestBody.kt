/*
 * Wraps an OkHttp request body so that writing it reports upload progress and speed. writeTo sends
 * the wrapped body's bytes through a counting ForwardingSink. That sink calls progressLis on the
 * main thread when at least 200 ms have passed since the last report, or when the written count
 * reaches the content length.
 */
package app.network

import android.os.Handler
import android.os.Looper
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class FileRequestBody(
    private val requestBody: RequestBody,
    private val progressLis: ((written: Long, total: Long, progress: Float, speed: Long) -> Unit)? = null
) : RequestBody() {

    companion object {}

    override fun contentLength(): Long = requestBody.contentLength()

    override fun contentType(): MediaType? = requestBody.contentType()

    override fun writeTo(sink: BufferedSink) {
        val buffer = sink(sink).buffer()
        requestBody.writeTo(buffer)
        // The flush pushes bytes still held in the buffer through the counting sink, so they are
        // counted before writeTo returns.
        buffer.flush()
    }

    private fun sink(sink: Sink) = object : ForwardingSink(sink) {
        private var totalLength: Long = 0L
        // 已经写入的字节数
        private var bytesWritten = 0L
        // 上次回调时间戳
        private var lastTime = System.currentTimeMillis()
        // 上次回调已写入字节数
        private var lastBytes = 0L

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            if (0L == totalLength) {
                // The length is fetched on the first write; while it reads as 0, it is fetched
                // again on each write.
                totalLength = contentLength()
            }
                bytesWritten += byteCount
                val nowTime = System.currentTimeMillis()
                val currBytesWritten = bytesWritten
                val intervalTime = nowTime - lastTime

                // 条件1 距上次回调至少 200 毫秒
                val intervalElapsed = intervalTime >= 200
                // 条件2 100% 进度必须回调
                val isComplete = currBytesWritten == totalLength

                if (intervalElapsed || isComplete) {
                    // 间隔为 0 毫秒时修正为 1 避免除零
                    val interval = intervalTime.let { if (it <= 0L) 1L else it }
                    // Bytes per second since the last report, e.g. 50,000 bytes over 250 ms gives
                    // 200,000.
                    val speed = (currBytesWritten - lastBytes) * 1000 / interval

                    // The listener runs later on the main thread, so it uses the values copied
                    // into locals rather than the mutable fields.
                    Handler(Looper.getMainLooper()).post {
                        progressLis?.invoke(currBytesWritten, totalLength, ((1.0f * currBytesWritten) / totalLength), speed)
                    }

                    lastTime = System.currentTimeMillis()
                    lastBytes = currBytesWritten
                }
        }
    }
}
