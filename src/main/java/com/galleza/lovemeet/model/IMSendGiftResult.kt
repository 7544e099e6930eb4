package com.galleza.lovemeet.model

import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * The message part of an IM gift send's result (`IMSendGiftResponse.msg`); nothing reads its fields.
 */
class IMSendGiftResult : BaseModel()
