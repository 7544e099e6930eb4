package com.galleza.lovemeet.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

/** A user's voice card. */
class CardBean : ProguardKeep
