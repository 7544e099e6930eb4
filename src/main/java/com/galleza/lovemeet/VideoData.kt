/*
 * Wraps timeline video content so equality and hashing depend only on that content, and reads
 * cover and url straight from it.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.TimelineVideoContent
import com.quavatro.ingkee.base.utils.ProguardKeep

data class VideoData(val video: TimelineVideoContent) : ProguardKeep {
    override fun equals(other: Any?): Boolean {
        if(other is VideoData) return video == other.video
        return false
    }

    override fun hashCode(): Int {
        return video.hashCode()
    }

    val cover: String
    get() = video.cover

    val url: String
    get() = video.url
}
