package com.galleza.lovemeet.model

import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * The message part of an IM send's result (`IMSendResponse.msg`); nothing reads its fields.
 */
class IMSendResult : BaseModel()
