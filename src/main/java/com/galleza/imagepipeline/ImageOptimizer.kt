package com.galleza.imagepipeline

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import lib.base.common.core.utils.AppContext
import java.io.File
import java.io.IOException

/** Makes pictures small enough to upload. */
object ImageOptimizer {

    private const val MAX_SIDE = 1080

    /** A JPEG copy of the picture at [path] in the cache, at most [MAX_SIDE] pixels on its longer side; its path. */
    fun optimize(path: String): String =
        File(AppContext.getAppContext().cacheDir, "optimized_${System.nanoTime()}.jpg").also { write(path, it) }.absolutePath

    /** Writes that copy of [source] to [output]; false when [source] is no picture. */
    fun compress(source: String, output: String): Boolean = try {
        write(source, File(output))
        true
    } catch (e: IOException) {
        false
    }

    private fun write(path: String, out: File) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("not a picture: $path")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
    }
}
