/*
 * A suspending FamilyService extension that returns getSelfFamily's response to the caller
 * unchanged.
 */
package com.galleza.lovemeet.message

import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.family.http.ApiChatGroupCheckBean
import com.cynorex.network.BaseModel

/**
 * 请求本人家族信息
 */
suspend fun FamilyService.requestSelfFamily(): BaseModel<ApiChatGroupCheckBean> {
    return getSelfFamily()
}
