/*
 * Response model wrapping a VoiceCardList in the data field.
 */
package com.galleza.lovemeet.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel
import share.model.VoiceCardList

data class VoiceDataBean(val data: VoiceCardList) : BaseModel()
