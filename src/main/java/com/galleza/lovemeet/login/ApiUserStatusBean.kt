package com.galleza.lovemeet.login

import com.quavatro.ingkee.common.plugin.model.BaseModel

/** The account's standing: [is_ban] is 1 while it is banned. */
class ApiUserStatusBean(val is_ban: Int = 0) : BaseModel() {
    fun isBan() = is_ban == 1
}
