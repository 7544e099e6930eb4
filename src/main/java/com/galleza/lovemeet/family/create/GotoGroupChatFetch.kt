/*
 * Fetches family group info by passing the fid of the given FamilyCreate to getFamilyGroupInfo;
 * being suspend, it must be called from a coroutine.
 */
package com.galleza.lovemeet.family.create

import com.cynorex.network.BaseModel
import com.galleza.lovemeet.family.create.FamilyCreateOrEditActivity.FamilyCreate
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyGroupInfo
import app.chatgroup.api.FamilyService

suspend inline fun FamilyService.fetchFamilyGroupInfo(create: FamilyCreate)
        : BaseModel<ApiChatGroupFamilyGroupInfo> {
    return getFamilyGroupInfo(create.fid)
}
