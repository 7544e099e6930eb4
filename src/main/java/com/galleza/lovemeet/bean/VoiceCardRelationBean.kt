package com.galleza.lovemeet.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

/** One user who loved a voice card, and how many times. */
class VoiceCardRelationBean(
    val uid: Int = 0,
    val nick: String = "",
    val portrait: String = "",
    val count: Int = 0
) : ProguardKeep

/** The users who loved a voice card. */
class VoiceCardRelationList(val users: List<VoiceCardRelationBean> = emptyList()) : ProguardKeep
