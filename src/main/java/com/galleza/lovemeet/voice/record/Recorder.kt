/*
 * Keeps one AudioRecord between takes. Each start runs a writer thread that reads into the file
 * until stop clears the shared recording flag and joins that thread; close stops the take, then
 * releases the record. The file begins with 44 zero bytes, and the WAV header is written only
 * after the data, once its length is known.
 */
package com.galleza.lovemeet.voice.record

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import app.report2.RecorderListener
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import kotlin.math.max

/**
 * Records the microphone as 16-bit mono PCM into a WAV file. [open] takes the microphone,
 * [start] writes a take to a path on its own thread, [stop] ends the take and [close] frees the
 * microphone. The listener hears the start, the length so far (seconds of audio written) and the
 * stop, on the main thread.
 */
class Recorder(private val listener: RecorderListener) {

    private val main = Handler(Looper.getMainLooper())
    private var audio: AudioRecord? = null
    private var bufferSize = 0
    private var writer: Thread? = null

    /**
     * Set on the caller's thread and read by the writer thread's loop, so it is volatile.
     */
    @Volatile
    private var recording = false

    fun isOpened(): Boolean = audio != null

    fun open() {
        if (audio != null) return
        // At least 3200 bytes, a tenth of a second at 16000 two-byte samples, even when the
        // platform's minimum is smaller or an error code.
        bufferSize = max(AudioRecord.getMinBufferSize(RATE, CHANNEL, ENCODING), RATE / 10 * 2)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, RATE, CHANNEL, ENCODING, bufferSize)
        // On failure the record is freed and audio stays null, so isOpened stays false and start
        // does nothing.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            throw IllegalStateException("The microphone could not be opened")
        }
        audio = record
    }

    fun start(path: String) {
        val record = audio ?: return
        if (recording) return
        recording = true
        record.startRecording()
        main.post { listener.onRecordStart(path) }
        writer = Thread({ write(record, path) }, "voice-recorder").apply { start() }
    }

    fun stop() {
        if (!recording) return
        recording = false
        // Waits for the writer to close the file, write the header and post the stop, so the file
        // is complete when stop returns.
        writer?.join()
        writer = null
    }

    fun close() {
        // Stops first so the writer thread is no longer reading when the record is released.
        stop()
        audio?.release()
        audio = null
    }

    private fun write(record: AudioRecord, path: String) {
        val buffer = ByteArray(bufferSize)
        var written = 0L
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use { out ->
            out.write(ByteArray(HEADER))
            while (recording) {
                val read = record.read(buffer, 0, buffer.size)
                // When nothing is read, or an error code comes back, nothing is written and the
                // loop checks the flag again.
                if (read <= 0) continue
                out.write(buffer, 0, read)
                written += read
                val duration = seconds(written)
                main.post { listener.onRecording(path, duration) }
            }
        }
        record.stop()
        writeHeader(path, written)
        val duration = seconds(written)
        main.post { listener.onRecordStop(path, duration) }
    }

    /**
     * 16-bit mono at 16000 Hz is 32000 bytes a second, so 48000 bytes give 1.5 seconds.
     */
    private fun seconds(bytes: Long): Float = bytes / (RATE * 2f)

    private fun writeHeader(path: String, dataSize: Long) {
        RandomAccessFile(path, "rw").use { file ->
            val header = java.nio.ByteBuffer.allocate(HEADER).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            header.put("RIFF".toByteArray()).putInt((dataSize + HEADER - 8).toInt()).put("WAVE".toByteArray())
            header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(RATE).putInt(RATE * 2)
                .putShort(2).putShort(16)
            header.put("data".toByteArray()).putInt(dataSize.toInt())
            // Overwrites the zero bytes reserved at the start; the RIFF size is the data plus 36.
            file.seek(0)
            file.write(header.array())
        }
    }

    companion object {
        private const val RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        private const val HEADER = 44
    }
}
