/*
 * Launches the camera to save a photo into a new media-store entry, then maps that entry back to a
 * file path. takePicture stores the entry's Uri in a shared map under a one-byte token and returns
 * that token, and the caller later passes it to requestPathWith to read the path. The counter and
 * the map live in the companion, so all callers share them.
 */
package app.common.util

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.collection.SparseArrayCompat
import androidx.core.app.ActivityCompat
import androidx.loader.content.CursorLoader
import com.galleza.lovemeet.base.BaseActivity
import com.quavatro.ingkee.logger.Logger
import java.util.concurrent.atomic.AtomicInteger

class CameraUtils {

    companion object {

        /**
         * Grows with every capture, and only its low byte is used as the token.
         */
        private val requestCounter = AtomicInteger()

        private val request: SparseArrayCompat<Uri> = SparseArrayCompat<Uri>()

        fun takePicture(activity: BaseActivity): Int {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT

            val uri = createImageUri(activity)
            if (null != uri) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                intent.putExtra("return-data", true)
                // Masking keeps tokens in 0..255, e.g. a count of 257 gives 1; after wrapping, a
                // token reuses its map key and the newer Uri overwrites the older one.
                val requestCode = requestCounter.incrementAndGet() and 0xff
                Logger.log("CameraUtils.takePicture():$requestCode, $uri")

                request.put(requestCode, uri)
                try {
                    // The result request code carries 0xff00 in the high bits, so token 1 arrives
                    // as 65281; requestPathWith needs the low byte only.
                    activity.startActivityForResult(intent, 0xff00 or requestCode)
                    return requestCode
                } catch (e: Exception) {
                    Logger.log("CameraUtils.takePicture():error=${e.message}")
                    // A failed launch falls through to a camera permission request and a return of
                    // -1, with the Uri still in the map.
                    ActivityCompat.requestPermissions(activity,
                        arrayOf(Manifest.permission.CAMERA), 100)
                }
            }
            return -1
        }

        private fun createImageUri(context: Context): Uri? {
            val path = StorageUtils.instance.getFilesFile(context, "image_${System.currentTimeMillis()}.jpg").absolutePath
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.ImageColumns.TITLE, path)

            return try {
                // Tries external storage first, then internal; gives null if both inserts throw.
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            } catch (e: Exception) {
                try {
                    context.contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues)
                } catch (e: Exception) {
                    null
                }
            }
        }

        /**
         * Returns an empty string when the token is unknown, the query yields nothing, or the file
         * has no content.
         */
        fun requestPathWith(activity: BaseActivity, token: Int): String {
            Logger.log("CameraUtils.requestPathWith():$token")
            val uri = request[token]
            var path = ""
            uri?.let {
                val projection = arrayOf(MediaStore.MediaColumns.DATA)
                val cursor = CursorLoader(activity, it, projection, null, null, null)
                        .loadInBackground()
                // No row or no data column gives no path; the cursor is closed either way.
                cursor?.use {
                    val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                    val checkPath = if (column >= 0 && it.moveToFirst()) it.getString(column) else null
                    if (checkPath != null && StorageUtils.instance.isNonEmptyFile(checkPath)) {
                        path = checkPath
                    }
                }
            }
            return path
        }
    }
}
