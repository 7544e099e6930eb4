/*
 * Response model holding a send result and an integer refresh value, both defaulted so it can be
 * built without arguments.
 */
package com.galleza.lovemeet.model

import com.quavatro.ingkee.common.plugin.model.BaseModel

class IMSendResponse(
        val msg: IMSendResult = IMSendResult(),
        val refresh: Int = 0
) : BaseModel()
