/*
 * Wraps GreetData under data; the default object starts with has_greet at zero.
 */
package com.galleza.lovemeet.repository.user.strategy

import com.quavatro.ingkee.common.plugin.model.BaseModel

class GreetResponse(
    val data: GreetData = GreetData()
) : BaseModel()
