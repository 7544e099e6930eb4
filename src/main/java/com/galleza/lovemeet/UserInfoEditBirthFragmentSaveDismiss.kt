/*
 * Callback that closes the held loading dialog once a save completes, ignoring the response, which
 * may be null.
 */
package com.galleza.lovemeet

import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.networkretrofit.StringDataBean as UserDataBean

internal class UserInfoEditBirthFragmentSaveDismiss(
    private val loading: IkLoadingDialog
) : (UserDataBean?) -> Unit {

    override fun invoke(data: UserDataBean?) {
        loading.dismiss()
    }

}
