/*
 * Handles a successful family detail response: it saves the detail to the repository, builds the
 * detail screen for the stored family id, then sets the shared flag to true.
 */
package com.galleza.lovemeet.family.details

import android.content.Context
import com.galleza.lovemeet.family.bean.FamilyDetailModel
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import androidx.lifecycle.MutableLiveData
import network.client.ApiResponse

class GotoFamilyDetailSuccess(
    private val context: Context,
    private val familyId: Int,
    private val r: MutableLiveData<Boolean>
) : (ApiResponse<FamilyDetailModel>) -> Unit {

    override fun invoke(it: ApiResponse<FamilyDetailModel>) {
        // With null data nothing is saved and no screen is built, yet the flag still becomes true.
        it.data?.also { details ->
            FamilyModelRepositoryGlue.glues.save(details.toEntity())
            FamilyDetailActivity.Builder(context).build(familyId)
        }
        r.value = true
    }
}
