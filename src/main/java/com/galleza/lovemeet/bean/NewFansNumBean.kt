package com.galleza.lovemeet.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The number of followers not seen yet. */
class NewFansNumBean(val count: Int = 0) : ProguardKeep
