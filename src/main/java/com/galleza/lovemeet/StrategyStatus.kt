package com.galleza.lovemeet

/** How a sync ended: IDLE with data, EMPTY with nothing (more), NETWORK_ERROR when it failed. */
enum class StrategyStatus {
    IDLE,
    EMPTY,
    NETWORK_ERROR
}
