/*
 * Treats a response as successful exactly when its error code is zero.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.networkretrofit.StringDataBean

object UploadInfoSuccessCheck : (StringDataBean) -> Boolean {
    override fun invoke(it: StringDataBean) = it.errorCode == 0
}
