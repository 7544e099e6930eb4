package com.galleza.lovemeet

import com.galleza.lovemeet.bean.UserDataBean

object UploadInfoSuccessCheck : (UserDataBean) -> Boolean {
    /**
     * Only errorCode 0 counts as success.
     */
    override fun invoke(it: UserDataBean) = it.errorCode == 0
}
