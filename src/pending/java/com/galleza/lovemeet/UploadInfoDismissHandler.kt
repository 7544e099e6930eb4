package com.galleza.lovemeet

import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.bean.UserDataBean

class UploadInfoDismissHandler(
    private val loading: IkLoadingDialog
) : (UserDataBean?) -> Unit {
    /**
     * The argument may be null and is ignored. The dialog is dismissed in every case.
     */
    override fun invoke(it: UserDataBean?) {
        loading.dismiss()
    }
}
