/*
 * Closes the loading dialog when invoked and ignores the response, which may be null.
 */
package com.galleza.lovemeet

import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.networkretrofit.StringDataBean

class UploadInfoDismissHandler(
    private val loading: IkLoadingDialog
) : (StringDataBean?) -> Unit {
    override fun invoke(it: StringDataBean?) {
        loading.dismiss()
    }
}
