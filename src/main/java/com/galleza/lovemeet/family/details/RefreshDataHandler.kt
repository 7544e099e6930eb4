/*
 * Converts a family detail response to an entity and puts it in the entity repository, and ignores
 * responses whose data is null.
 */
package com.galleza.lovemeet.family.details

import com.galleza.lovemeet.family.bean.FamilyDetailModel
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import network.client.ApiResponse

object RefreshDataHandler : (ApiResponse<FamilyDetailModel>) -> Unit {

    override fun invoke(it: ApiResponse<FamilyDetailModel>) {
        val data = it.data ?: return
        FamilyModelRepositoryGlue.entityRepository().put(data.toEntity())
    }
}
