/*
 * Response model holding UserCardData, which defaults to an empty instance.
 */
package com.galleza.lovemeet.repository.user.strategy

import com.quavatro.ingkee.common.plugin.model.BaseModel

class UserCardResponse(val data: UserCardData = UserCardData()) : BaseModel()
