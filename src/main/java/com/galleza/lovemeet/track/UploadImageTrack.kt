/*
 * Reports an uploaded image's type, dimensions, byte size, local path and URL; reportImage reads
 * these from the local file and sends the event, skipping files that are missing.
 */
package com.galleza.lovemeet.track

import android.graphics.BitmapFactory

import com.quavatro.inke.base.track.LogType

import java.io.File

import track.core.TrackEvent

@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "image_upload_result", md_etype = LogType.Quality)
class UploadImageTrack(
    val type: Int = TYPE_UNKNOWN,
    val resolution: String = "",
    val size: Long = 0,
    val path: String = "",
    val url: String = ""
) : AppTrack() {

    companion object {
        /**
         * Upload kinds stored in type; TYPE_UNKNOWN is the constructor default.
         */
        const val TYPE_UNKNOWN = 0
        const val TYPE_PORTRAIT = 1
        const val TYPE_TIMELINE = 2
        const val TYPE_VERIFY = 3

        fun reportImage(type: Int, png: String, url: String) {
            val file = File(png)
            if (!file.exists()) {
                return
            }

            // Only read the image bounds, without decoding the pixels
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // If decoding fails, Android leaves outWidth and outHeight at -1, so resolution
            // becomes -1*-1.
            BitmapFactory.decodeFile(png, options)

            // Resolution reads width*height, e.g. 1080*1920; size is file.length() in bytes.
            val track = UploadImageTrack(
                type,
                "${options.outWidth}*${options.outHeight}",
                file.length(),
                png,
                url
            )

            track.send()
        }
    }

}
