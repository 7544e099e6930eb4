package com.galleza.lovemeet.view.drag_photo.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewCapture {

    /** Draws the view as it stands now into a new bitmap over the given background colour. */
    fun capture(view: View, backgroundColor: Int): Bitmap? {
        if (view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        view.draw(canvas)
        return bitmap
    }
}
