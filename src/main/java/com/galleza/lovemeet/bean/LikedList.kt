package com.galleza.lovemeet.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

/** A page of the likes given to the user's voice cards. */
class LikedList : ProguardKeep
