/*
 * Judges a save response successful only when its errorCode is zero; any other value fails.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.networkretrofit.StringDataBean as UserDataBean

internal object UserInfoEditBirthFragmentSaveSuccessCheck : (UserDataBean) -> Boolean {
    override fun invoke(bean: UserDataBean): Boolean =
        bean.errorCode == 0
}
