/*
 * Singleton result handler that toasts the response message, using a fixed removal-failed text
 * whenever the message is null or blank.
 */
package com.galleza.lovemeet.view

import lib.common.core.ui.widget.toast.ToastUtil
import network.client.ApiResponse

object DelFamilyMemberResultCallback :(ApiResponse<*>)->Unit{
    override fun invoke(result: ApiResponse<*>) {
        ToastUtil.show( result.message.let {
            if (it.isNullOrBlank()) {
                "踢出失败"
            } else {
                it
            }

        })


    }

}
