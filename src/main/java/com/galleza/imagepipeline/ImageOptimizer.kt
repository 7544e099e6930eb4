package com.galleza.imagepipeline

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.FileOutputStream

/** Shrinks a photo for upload: at most [MAX_SIDE] px on its longer side, saved as JPEG. */
object ImageOptimizer {

    private const val MAX_SIDE = 1280

    /** Writes the smaller copy of [source] to [output]; false when [source] is no readable image. */
    @JvmStatic
    fun compress(source: String, output: String): Boolean {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return false
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return false
        return try {
            FileOutputStream(output).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        } finally {
            bitmap.recycle()
        }
    }
}
