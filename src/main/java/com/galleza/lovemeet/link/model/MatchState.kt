package com.galleza.lovemeet.link.model

/** Where a random match stands: not matching, or waiting in the match pool. */
enum class MatchState {
    IDLE,
    MATCH_ING
}
