package com.galleza.lovemeet.custom

/** A friend list's kind; the ordinal is the list type the user store and server use. */
enum class FriendListType {
    MUTUAL,
    FOLLOWING,
    FOLLOWER
}
