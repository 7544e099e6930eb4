/*
 * Callable that dismisses the given loading dialog on any API response, null included, ignoring
 * its contents.
 */
package com.galleza.lovemeet.family.apply

import network.client.ApiResponse
import com.galleza.common.ui.dialog.IkLoadingDialog

class LoadingDismissCallback(private val loading: IkLoadingDialog) : (ApiResponse<*>?) -> Unit {

    override fun invoke(response: ApiResponse<*>?) {
        loading.dismiss()
    }
}
