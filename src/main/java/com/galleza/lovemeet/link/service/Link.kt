package com.galleza.lovemeet.link.service

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One user on a link: the stream they push ([mix]), the address others play it from ([draw]),
 * their slot and mute state. Two links are the same link when they carry the same user.
 */
class Link : ProguardKeep {
    var uid: Int = 0
    var slot: Int = 0
    var mix: String = ""
    var draw: String = ""
    var stream: String = ""
    var mute: Boolean = false
    var user: UserSimple = UserSimple()

    override fun equals(other: Any?) = other is Link && other.uid == uid

    override fun hashCode() = uid

    override fun toString() = "Link(uid=$uid, slot=$slot, mix=$mix, draw=$draw, mute=$mute)"
}

/** The few fields of a user that a link screen shows. */
class UserSimple : ProguardKeep {
    var id: Int = 0
    var nick: String = ""
    var portrait: String = ""
    var gender: Int = 0
}
