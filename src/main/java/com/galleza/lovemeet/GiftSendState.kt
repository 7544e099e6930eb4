package com.galleza.lovemeet

/** Why a chat gift prompt shows: the sender may send again, the receiver may send one back. */
enum class GiftSendState {
    FORBIDDEN_GIFT,
    NO_BALANCE
}
