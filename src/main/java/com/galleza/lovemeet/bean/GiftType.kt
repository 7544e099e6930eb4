package com.galleza.lovemeet.bean

/** A gift's kind: a combo gift, sent one at a time to one user, can be sent again in a row. */
enum class GiftType(val value: Int) {
    NORMAL(1),
    COMBO(2)
}
