package com.galleza.lovemeet.bean

/** Where a message stands; messages keep the ordinal. */
enum class MessageStatus {
    NORMAL,
    LOCAL_SENDING,
    LOCAL_FAIL
}
