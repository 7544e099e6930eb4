/*
 * A function object that dismisses its loading dialog on every call and ignores the response, so
 * it can be passed as an onComplete callback.
 */
package com.galleza.lovemeet.family.apply

import com.galleza.common.ui.dialog.IkLoadingDialog
import network.client.ApiResponse

class AuditConfirmDismiss(private val loading: IkLoadingDialog) : (ApiResponse<*>?) -> Unit {

    override fun invoke(response: ApiResponse<*>?) {
        loading.dismiss()
    }
}
