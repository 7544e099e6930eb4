package com.galleza.lovemeet.track

import com.quavatro.ingkee.base.utils.ProguardKeep

/** A post as the present event lists it. */
data class PostBasic(val post_id: String, val create_uid: String) : ProguardKeep
