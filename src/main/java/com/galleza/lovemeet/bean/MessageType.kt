package com.galleza.lovemeet.bean

/**
 * A message's kind, as the backend sends it in "type". The chat list shows a sent message with
 * its value as view type and a received one with the negated value.
 */
enum class MessageType(val value: Int) {
    TEXT(1),
    IMAGE(2),
    VOICE(3),
    GIFT(4),
    TIPS(5),
    LUCK_GIFT(6),
    RED_PACKAGE(7),
    RED_PACKAGE_TIP(8),
    TEASE_GIFT(9),
    ANNOUNCE(10)
}
