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
    fun optimize(path: String): String {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IOException("not a picture: $path")
        val out = File(AppContext.getAppContext().cacheDir, "optimized_${System.nanoTime()}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        return out.absolutePath
    }

    /** Writes the copy [optimize] makes of [source] to [output]; false when [source] is no picture. */
    fun compress(source: String, output: String): Boolean = try {
        val optimized = File(optimize(source))
        optimized.copyTo(File(output), true)
        optimized.delete()
    } catch (e: IOException) {
        false
    }
}
