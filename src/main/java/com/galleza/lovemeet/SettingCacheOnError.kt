/*
 * Ignores the exception it receives and returns the fragment's locally stored property string.
 */
package com.galleza.lovemeet

class SettingCacheOnError(private val fragment: UserInfoEditFragment) : (Exception) -> String {

    override fun invoke(exception: Exception): String {
        return fragment.getPropertyLocal()
    }

}
