/*
 * Suspending extension that passes the family id straight to FamilyService.getFamilyDetail and
 * returns its response unchanged.
 */
package com.galleza.lovemeet.family.details

import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.family.bean.FamilyDetailModel
import network.client.ApiResponse

suspend fun FamilyService.fetchFamilyDetail(familyId: Int): ApiResponse<FamilyDetailModel> {
    return getFamilyDetail(familyId)
}
