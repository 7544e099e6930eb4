package com.galleza.lovemeet.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The place in the signed-in user's album of the photo to delete. */
class ApiUserDeletePhotoBean(val pos: Int) : ProguardKeep
