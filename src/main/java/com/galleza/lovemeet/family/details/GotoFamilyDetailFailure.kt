/*
 * Handles a failed family detail response by showing a toast, then setting the shared LiveData
 * flag to false.
 */
package com.galleza.lovemeet.family.details

import com.galleza.lovemeet.family.bean.FamilyDetailModel
import androidx.lifecycle.MutableLiveData
import lib.common.core.ui.widget.toast.ToastUtil
import network.client.ApiResponse

class GotoFamilyDetailFailure(
    private val r: MutableLiveData<Boolean>
) : (ApiResponse<FamilyDetailModel>) -> Unit {

    override fun invoke(it: ApiResponse<FamilyDetailModel>) {
        // A null, empty or whitespace-only message falls back to the fixed text.
        ToastUtil.show(it.message.takeIf { !it.isNullOrBlank() } ?: "家族异常")
        r.value = false
    }
}
