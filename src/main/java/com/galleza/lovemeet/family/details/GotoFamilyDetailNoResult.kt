/*
 * Sets the shared flag to false only when no response arrived at all; a non-null response leaves
 * the flag unchanged.
 */
package com.galleza.lovemeet.family.details

import com.galleza.lovemeet.family.bean.FamilyDetailModel
import androidx.lifecycle.MutableLiveData
import network.client.ApiResponse

class GotoFamilyDetailNoResult(
    private val r: MutableLiveData<Boolean>
) : (ApiResponse<FamilyDetailModel>?) -> Unit {

    override fun invoke(it: ApiResponse<FamilyDetailModel>?) {
        if (it == null) {
            r.value = false
        }
    }
}
