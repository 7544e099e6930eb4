/*
 * Wraps a required CardBean as the data field of a BaseModel.
 */
package com.galleza.lovemeet.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel

data class GetCard(
    val data: CardBean
) : BaseModel()
