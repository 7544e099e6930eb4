package com.galleza.lovemeet.model

import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * The gift upgrade part of an IM gift send's result (`IMSendGiftResponse.upgrade_gift`); nothing reads its fields.
 */
class IMSendGiftDynamic : BaseModel()
