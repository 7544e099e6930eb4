package com.galleza.lovemeet.family.details

import com.galleza.lovemeet.family.bean.FamilyDetailModel
import e.p.w_2
import network.client.ApiResponse

class GotoFamilyDetailNoResult(
    private val r: w_2<Boolean>
) : (ApiResponse<FamilyDetailModel>?) -> Unit {

    override fun invoke(it: ApiResponse<FamilyDetailModel>?) {
        // Non-null responses are ignored here, so r.a fires only for null.
        if (it == null) {
            r.a(false)
        }
    }
}
