/*
 * Saves the family detail carried by an API response into the repository after converting it to an
 * entity, and does nothing when the response holds no data.
 */
package com.galleza.lovemeet.family.details

import com.galleza.lovemeet.family.bean.FamilyDetailModel
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import network.client.ApiResponse

object FamilyDetailStatusCallback : (ApiResponse<FamilyDetailModel>) -> Unit {

    override fun invoke(it: ApiResponse<FamilyDetailModel>) {
        it.data?.also { details ->
            FamilyModelRepositoryGlue.glues.save(details.toEntity())
        }
    }
}
