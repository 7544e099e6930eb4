package com.galleza.lovemeet.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The keys of the signed-in user's photos in their new order. */
class ApiUserUpdatePhotoPosList(val list: List<String> = emptyList()) : ProguardKeep
