package com.galleza.common.appupdate.proxy

import com.galleza.common.appupdate.entity.UpdateEntity

/** Turns the check's answer into an entity; null when it can't be read. */
interface IUpdateParser {
    fun parseJson(json: String): UpdateEntity?
}
