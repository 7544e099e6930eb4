package com.galleza.lovemeet.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The photos added to the signed-in user's album, by URL. */
class ApiUserAddPhotoList(val list: List<String> = emptyList()) : ProguardKeep
