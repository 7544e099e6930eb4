/*
 * Dismisses the held loading dialog when invoked, whatever the response is, even null.
 */
package com.galleza.lovemeet.view

import network.client.ApiResponse
import com.galleza.common.ui.dialog.IkLoadingDialog

class DelFamilyMemberDismissLoading(
    private val loading: IkLoadingDialog
) : (ApiResponse<*>?) -> Unit {
    override fun invoke(response: ApiResponse<*>?) {
        loading.dismiss()
    }
}
