/*
 * Ignores the StringDataBean it receives and returns the fragment's locally stored property string
 * instead.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.networkretrofit.StringDataBean

class SettingCacheFallback(private val fragment: UserInfoEditFragment) : (StringDataBean) -> String {

    override fun invoke(stringData: StringDataBean): String {
        return fragment.getPropertyLocal()
    }

}
