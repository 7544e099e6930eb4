/*
 * Response model wrapping a VoiceCardRelationList in the data field.
 */
package com.galleza.lovemeet.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel

data class VoiceCardRelationWapper(val data: VoiceCardRelationList) : BaseModel()
