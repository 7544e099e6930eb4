package com.galleza.lovemeet.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** Leaving family [familyId]. */
class ApiChatGroupQuitParams(@SerializedName("liveid") val familyId: Int) : ProguardKeep
