package com.galleza.lovemeet

import com.galleza.lovemeet.networkretrofit.StringDataBean

/**
 * Stateless singleton, usable wherever a (StringDataBean) -> Boolean is expected.
 */
object UploadInfoFilter : Function1<StringDataBean, Boolean> {

    /**
     * Any nonzero errorCode, negative included, yields false.
     */
    override fun invoke(userData: StringDataBean): Boolean {
        // accept only responses without an error code
        return userData.errorCode == 0
    }

}
