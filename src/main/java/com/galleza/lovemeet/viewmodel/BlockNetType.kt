package com.galleza.lovemeet.viewmodel

/** How the last block-list load ended, sent by its ordinal. */
enum class BlockNetType {
    SUCCESS,
    FAIL
}
