/*
 * Nickname-check success callback: ignores the response and calls callNextCheckEnable for the
 * activity.
 */
package com.galleza.lovemeet

import com.cynorex.network.BaseModel

class NickCheckSuccess(private val activity: CompleteInfoActivity) : (BaseModel<*>) -> Unit {
    override fun invoke(it: BaseModel<*>) {
        CompleteInfoActivity.callNextCheckEnable(activity)
    }
}
