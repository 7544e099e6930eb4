package com.galleza.common.appupdate.callback

import com.galleza.common.appupdate.entity.UpdateEntity

/** Receives the result of an asynchronous parse. */
interface ParseCallback {
    fun onParseResult(entity: UpdateEntity?)
}
