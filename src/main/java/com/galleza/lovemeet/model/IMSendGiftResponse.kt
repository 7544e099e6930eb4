/*
 * Send-gift response holding the result, the upgrade_gift data and a gold amount.
 */
package com.galleza.lovemeet.model

import com.quavatro.ingkee.common.plugin.model.BaseModel

class IMSendGiftResponse(val msg: IMSendGiftResult, val upgrade_gift: IMSendGiftDynamic, val gold: Int) : BaseModel()
