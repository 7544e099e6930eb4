/*
 * Wraps an OnlineStatus under data, which, unlike its sibling responses, has no default.
 */
package com.galleza.lovemeet.repository.user.strategy

import com.quavatro.ingkee.common.plugin.model.BaseModel

class OnlineResponse(
    val data: OnlineStatus
) : BaseModel()
