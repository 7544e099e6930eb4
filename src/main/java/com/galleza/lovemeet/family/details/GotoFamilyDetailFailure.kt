package com.galleza.lovemeet.family.details

import com.galleza.lovemeet.family.bean.FamilyDetailModel
import e.p.w_2
import lib.ui.toast.ToastUtil
import network.client.ApiResponse

class GotoFamilyDetailFailure(
    private val r: w_2<Boolean>
) : (ApiResponse<FamilyDetailModel>) -> Unit {

    override fun invoke(it: ApiResponse<FamilyDetailModel>) {
        // A null or blank server message falls back to a fixed default text.
        ToastUtil.show(it.message.takeIf { !it.isNullOrBlank() } ?: "家族异常")
        r.a(false)
    }
}
