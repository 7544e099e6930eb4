/*
 * Wraps a single LikedList payload in a BaseModel subclass.
 */
package com.galleza.lovemeet.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel

data class LikedData(
        val data: LikedList
) : BaseModel()
