package com.galleza.lovemeet.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** Dissolving family [familyId]. */
class ApiChatGroupDeleteParams(@SerializedName("liveid") val familyId: Int) : ProguardKeep
