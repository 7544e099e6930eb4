/*
 * Encodes the text with ZXing's QR writer into a 402 by 402 matrix with no margin, turns it into
 * black and white pixels and writes a PNG, creating the parent folders first. It all runs on the
 * caller's thread.
 */
package com.quavatro.ingkee.common.widget.view

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File

/** Draws [content] as a QR code image into the file at [path] (kept when already there). */
class GenQRCodeTask(private val content: String, private val path: String) {

    fun execute() {
        val file = File(path)
        // length() is 0 for a missing or empty file, so only those are drawn again.
        if (file.length() > 0) return
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 0)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints)
        // Pixel i lies in row i / SIZE and column i % SIZE: for i = 805 that is row 2, column 1.
        val pixels = IntArray(SIZE * SIZE) { if (matrix.get(it % SIZE, it / SIZE)) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888)
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        private const val SIZE = 402
    }
}
