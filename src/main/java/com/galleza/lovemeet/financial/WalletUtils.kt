/*
 * Fetches wallet data and wallet status through RetrofitManager and passes the results to caller
 * callbacks; detail errors only show a toast, while status errors yield a default status.
 */
package com.galleza.lovemeet.financial

import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.bean.WalletDataBean
import com.galleza.lovemeet.bean.WalletStatusBean
import app.api.v1.WalletService
import com.cynorex.network.RetrofitManager

object WalletUtils {

    fun fetchWalletDetails(call: (WalletDataBean) -> Unit) {
        RetrofitManager
            .request(WalletService::class.java, {
                it.getBalance()
            }, {
                // Only code 0 invokes the callback; otherwise the server message, or the fixed
                // text when it is null or blank, is toasted.
                if (it.code == 0) {
                    call.invoke(it.body as WalletDataBean)
                } else {
                    ToastUtil.show(
                        if (it.message.isNullOrBlank()) {
                            "获取钱包信息失败"
                        } else {
                            it.message
                        }
                    )
                }
            }, {
                ToastUtil.show("获取钱包信息失败")
            })
    }

    fun fetchWalletStatus(call: (WalletStatusBean) -> Unit) {
        RetrofitManager
            .request(WalletService::class.java, {
                it.queryStatus()
            }, {
                // No code check is made here, so the body is cast as is.
                call.invoke(it.body as WalletStatusBean)
            }, {
                // On this path the caller still gets a status, with both flags false.
                call.invoke(WalletStatusBean(false, false))
            })
    }
}
