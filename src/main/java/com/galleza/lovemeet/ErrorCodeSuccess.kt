/*
 * Treats a StringDataBean response as successful only when its errorCode equals zero.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.networkretrofit.StringDataBean

object ErrorCodeSuccess : (StringDataBean) -> Boolean {
    override fun invoke(stringData: StringDataBean): Boolean {
        return stringData.errorCode == 0
    }
}
