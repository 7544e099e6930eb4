/*
 * A response model wrapping an optional AdultBirthBean on top of BaseModel.
 */
package com.quavatro.tenon.login.account.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel

class AdultBirthData(
    val data: AdultBirthBean?
) : BaseModel()
