/*
 * Two request helpers for the family form. The edit helper sends fid, name, portrait and
 * description through editChatGroup. The create helper sends the same fields without fid through
 * requestApi.
 */
package com.galleza.lovemeet.family.create

import com.galleza.lovemeet.family.http.ApiChatGroupAddParams
import com.galleza.lovemeet.family.http.ApiChatGroupEditParams
import app.chatgroup.api.FamilyService
import com.cynorex.network.BaseModel

suspend fun FamilyService.postCreateOrEditRequest(data: FamilyCreateOrEditActivity.FamilyCreate): BaseModel<*> {
    val params = ApiChatGroupEditParams(data.fid, data.name, data.portrait, data.description)
    return editChatGroup(params)
}

/**
 * Both functions compile to the same JVM name and parameter list, so JvmName keeps them from
 * clashing.
 */
@JvmName("postCreateRequest")
internal suspend fun postCreateOrEditRequest(
    service: FamilyService,
    data: FamilyCreateOrEditActivity.FamilyCreate
) = service.requestApi(ApiChatGroupAddParams(data.name, data.portrait, data.description))
