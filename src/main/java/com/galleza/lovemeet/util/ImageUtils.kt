package com.galleza.lovemeet.util

import android.graphics.BitmapFactory

object ImageUtils {
    /** Width and height of the image file at path, read from its header; 0 to 0 when unreadable. */
    fun getImageSize(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return options.outWidth.coerceAtLeast(0) to options.outHeight.coerceAtLeast(0)
    }
}
