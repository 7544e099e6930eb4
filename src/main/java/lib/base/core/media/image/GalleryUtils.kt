package lib.base.core.media.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Handler
import android.os.Looper
import com.cynorex.network.RetrofitManager
import okhttp3.Request
import java.util.concurrent.Executors

/** Saved images and the phone's gallery. */
object GalleryUtils {
    private val worker = Executors.newSingleThreadExecutor()

    /** Lets the gallery find the image file at path. */
    fun notifyGallery(context: Context, path: String) {
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null, null)
    }

    /** Downloads and decodes the image at url off the main thread; the callback runs on the main thread, with null on failure. */
    fun downloadBitmap(context: Context, url: String, callback: (Bitmap?) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        worker.execute {
            val bitmap = try {
                RetrofitManager.client.newCall(Request.Builder().url(url).build()).execute().use { reply ->
                    reply.body?.byteStream()?.let { BitmapFactory.decodeStream(it) }
                }
            } catch (e: Exception) {
                null
            }
            main.post { callback(bitmap) }
        }
    }
}
