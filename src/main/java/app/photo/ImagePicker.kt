package app.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * Picks photos from the gallery or the camera for a screen, and hands them on as files in the
 * app's cache. Cropping belongs to the photo selector, which is not here: photos come as taken.
 */
object ImagePicker {

    interface PhotoPickListener {
        fun onPicked(lists: List<PhotoInfo>)
    }

    private val requests = AtomicInteger()

    /** Up to [max] photos from the gallery. */
    fun pickPhotos(activity: ComponentActivity, crop: Boolean, ratio: Float, max: Int, listener: PhotoPickListener) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1)
        launch(activity, intent) { data ->
            val clip = data?.clipData
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
            listener.onPicked(uris.take(max).map { PhotoInfo(copy(activity, it)) })
        }
    }

    /** A photo the camera writes to [uri]. */
    fun takePhoto(activity: ComponentActivity, uri: Uri, crop: Boolean, ratio: Float, listener: PhotoPickListener) {
        launch(activity, Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)) {
            listener.onPicked(listOf(PhotoInfo(copy(activity, uri))))
        }
    }

    private fun launch(activity: ComponentActivity, intent: Intent, onPicked: (Intent?) -> Unit) {
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register("image_picker_" + requests.incrementAndGet(),
            ActivityResultContracts.StartActivityForResult()) { result ->
            launcher?.unregister()
            if (result.resultCode == Activity.RESULT_OK) onPicked(result.data)
        }
        launcher.launch(intent)
    }

    private fun copy(context: Context, uri: Uri): String {
        val file = File(context.cacheDir, "picked_${System.nanoTime()}.jpg")
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }
}
