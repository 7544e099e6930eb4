package com.galleza.lovemeet.bean

/** Where a voice card stands in review, as the server numbers it. */
enum class CardStatus(val type: Int) {
    CHECKING(1),
    PASS(2),
    NOPASS(3),
    DELETE(4)
}
