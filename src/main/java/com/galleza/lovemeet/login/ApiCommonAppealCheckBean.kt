package com.galleza.lovemeet.login

import com.quavatro.ingkee.common.plugin.model.BaseModel

/** Whether the account already has an appeal in: [has_appeal] is 1 then. */
class ApiCommonAppealCheckBean(val has_appeal: Int = 0) : BaseModel() {
    fun hasAppeal() = has_appeal == 1
}
