/*
 * Closes the loading dialog once the invite verification request finishes.
 */
package com.galleza.lovemeet

import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.http.ApiCommonInvitePeerRealAuthBean
import network.client.ApiResponse

class InviteVerifyDismissCallback(private val loading: IkLoadingDialog) : (ApiResponse<ApiCommonInvitePeerRealAuthBean>?) -> Unit {
    /**
     * The response is ignored and may be null.
     */
    override fun invoke(response: ApiResponse<ApiCommonInvitePeerRealAuthBean>?) {
        loading.dismiss()
    }
}
