package com.galleza.lovemeet.bean

import com.galleza.lovemeet.repository.entity.UserPhotoEntity
import com.quavatro.ingkee.base.utils.ProguardKeep

/** One photo of a user's album: its URL, review status, place in the album and key. */
class PhotoBean(
    val url: String = "",
    val status: Int = 0,
    val pos: Int = 0,
    val key: String = ""
) : ProguardKeep {

    /** The photo as stored; the caller sets whose it is. */
    fun toEntity(): UserPhotoEntity = UserPhotoEntity().also {
        it.url = url
        it.status = status
        it.pos = pos
        it.key = key
    }
}
