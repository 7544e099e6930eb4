/*
 * Extracts the data string from a StringDataBean, giving an empty string when data is null.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.networkretrofit.StringDataBean

object PropertyJsonText : (StringDataBean) -> String {
    override fun invoke(stringData: StringDataBean): String {
        return stringData.data ?: ""
    }
}
