package com.galleza.lovemeet.strategy

/** How fetched messages joined the chat: the first load, newer ones, or older history. */
enum class MessageMergeType {
    FIRST,
    UPDATE,
    HISTORT
}
