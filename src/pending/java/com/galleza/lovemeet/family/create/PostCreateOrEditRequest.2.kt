package com.galleza.lovemeet.family.create

import com.galleza.lovemeet.family.http.ApiChatGroupAddParams
import app.chatgroup.api.FamilyService

/**
 * Only name, portrait and description are sent; fid is not part of the request.
 */
internal suspend fun postCreateOrEditRequest(
    service: FamilyService,
    data: FamilyCreateOrEditActivity.FamilyCreate
) = service.requestApi(ApiChatGroupAddParams(data.name, data.portrait, data.description))
