/*
 * Produces the invite QR code image file and then hands off to the UI step. run() reuses a
 * non-empty file at the dialog's static path. Otherwise it encodes the dialog's QR content, paints
 * a black-and-white bitmap and writes it to that path as JPEG. Afterwards it launches
 * InviteUserDialogGenQRCodeUi on Dispatchers.Main, which checks the same file again to decide what
 * to show.
 */
package com.quavatro.ingkee.common.widget.view

import android.graphics.Bitmap
import android.graphics.Color
import com.galleza.lovemeet.makeLogMsg
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import app.common.util.StorageUtils
import app.core.base.report.Logger
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.util.EnumMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InviteUserDialogGenQRCodeIo(
    private val scope: CoroutineScope,
    private val dialog: InviteUserDialog,
) {

    fun run() {
        try {
            if (StorageUtils.instance.isNonEmptyFile(dialog.getPathStatic())) {
            } else {
                val hints: MutableMap<EncodeHintType, Any?> =
                    EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
                hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                // A margin of 0 drops ZXing's default quiet zone, so the modules run to the image
                // edges.
                hints[EncodeHintType.MARGIN] = 0
                val bitMatrix: BitMatrix = QRCodeWriter().encode(
                    dialog.getData().getQrContent(),
                    BarcodeFormat.QR_CODE, QR_CODE_IMAGE_SIZE, QR_CODE_IMAGE_SIZE, hints
                )
                val pixels =
                    IntArray(QR_CODE_IMAGE_SIZE * QR_CODE_IMAGE_SIZE)
                for (y in 0 until QR_CODE_IMAGE_SIZE) {
                    for (x in 0 until QR_CODE_IMAGE_SIZE) {
                        if (bitMatrix.get(x, y)) {
                            // Row-major index: for x=3, y=2 the pixel lands at 2*402+3 = 807.
                            pixels[y * QR_CODE_IMAGE_SIZE + x] = Color.BLACK
                        } else {
                            pixels[y * QR_CODE_IMAGE_SIZE + x] = Color.WHITE
                        }
                    }
                }
                val bitmap = Bitmap.createBitmap(
                    QR_CODE_IMAGE_SIZE, QR_CODE_IMAGE_SIZE,
                    Bitmap.Config.ARGB_8888
                )
                // The stride equals the width, which matches the row-major layout of pixels.
                bitmap.setPixels(
                    pixels, 0, QR_CODE_IMAGE_SIZE, 0, 0, QR_CODE_IMAGE_SIZE,
                    QR_CODE_IMAGE_SIZE
                )
                // use closes the stream once compression ends, flushing the buffered bytes to the
                // file; quality 100 is the highest JPEG setting.
                BufferedOutputStream(
                    FileOutputStream(
                        dialog.getPathStatic()
                    )
                ).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }
            }
            Logger.log("path=${dialog.getPathStatic()}".makeLogMsg())
        } catch (e: Exception) {
        }
        // This runs whether encoding succeeded or threw, because the catch above falls through;
        // the UI step decides by checking the file.
        scope.launch(Dispatchers.Main) {
            // [UI]
            InviteUserDialogGenQRCodeUi(dialog).run()
        }
    }

    companion object {
        // Side length of the generated QR code image, in pixels
        private const val QR_CODE_IMAGE_SIZE = 402
    }
}
