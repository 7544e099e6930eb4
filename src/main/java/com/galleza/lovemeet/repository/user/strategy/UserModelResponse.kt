/*
 * Wraps a UserModel in a BaseModel-typed response.
 */
package com.galleza.lovemeet.repository.user.strategy

import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.common.plugin.model.UserModel

class UserModelResponse(val user: UserModel) : BaseModel()
