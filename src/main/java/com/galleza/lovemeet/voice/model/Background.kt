package com.galleza.lovemeet.voice.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/** A script's background: type 1 an image at [url], type 2 a video at [url] with its [cover]. */
data class Background(
    val id: Int = 0,
    val type: Int = 0,
    val url: String = "",
    val cover: String = ""
) : ProguardKeep
