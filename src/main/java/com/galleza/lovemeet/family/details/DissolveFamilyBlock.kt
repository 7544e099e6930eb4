/*
 * Packages the dissolve request as a suspend function value that, given a FamilyService, deletes
 * the chat group for the activity's familyId and returns the response.
 */
package com.galleza.lovemeet.family.details

import com.galleza.lovemeet.family.http.ApiChatGroupDeleteParams
import app.chatgroup.api.FamilyService
import network.client.ApiResponse

class DissolveFamilyBlock(
    private val activity: FamilyDetailActivity
) : suspend (FamilyService) -> ApiResponse<*> {

    override suspend operator fun invoke(service: FamilyService): ApiResponse<*> {
        return service.deleteChatGroup(ApiChatGroupDeleteParams(activity.familyId))
    }
}
