package com.galleza.lovemeet.presenter

/** How a gift is played; the ordinal is its priority in the play queue. */
enum class GiftPlayType {
    NORMAL,
    MAX
}
