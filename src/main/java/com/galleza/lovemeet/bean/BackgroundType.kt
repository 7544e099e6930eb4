package com.galleza.lovemeet.bean

/** What a voice card's background is, as the server numbers it. */
enum class BackgroundType(val type: Int) {
    IMAGE(1),
    VIDEO(2)
}
