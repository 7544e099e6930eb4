package com.quavatro.ingkee.common.util

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import java.io.File

/** Puts pictures into the device's photo gallery. */
object GalleryUtil {

    /** Copies the image at [path] into the gallery; false when it could not be written. */
    @JvmStatic
    fun insertImage(context: Context, path: String): Boolean {
        val file = File(path)
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        val copied = try {
            resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } } != null
        } catch (e: Exception) {
            false
        }
        if (!copied) resolver.delete(uri, null, null)
        return copied
    }
}
