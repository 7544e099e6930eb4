/*
 * Fetches the chat group check result by delegating to getChatGroupCheck on the same
 * FamilyService.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.family.http.ApiChatGroupCheckBean
import app.chatgroup.api.FamilyService
import lib.network.model.BaseModel

suspend fun FamilyService.checkChatGroup(): BaseModel<ApiChatGroupCheckBean> {
    return this.getChatGroupCheck()
}
