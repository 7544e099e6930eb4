package com.galleza.lovemeet

import com.galleza.lovemeet.bean.UserDataBean

/**
 * Stateless singleton, usable wherever a (UserDataBean) -> Boolean is expected.
 */
object UploadInfoFilter : Function1<UserDataBean, Boolean> {

    /**
     * Any nonzero errorCode, negative included, yields false.
     */
    override fun invoke(userData: UserDataBean): Boolean {
        // accept only responses without an error code
        return userData.errorCode == 0
    }

}
