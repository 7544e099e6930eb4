package com.galleza.lovemeet.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/** A user's likes: [status] 1 when the signed-in user liked them today, [total] how many in all. */
data class UserLikeBean(val status: Int = 0, val total: Int = 0) : ProguardKeep

/** A user's voice signature: the recording's address and its length in seconds. */
data class UserSignatureBean(val url: String = "", val duration: Float = 0f) : ProguardKeep
