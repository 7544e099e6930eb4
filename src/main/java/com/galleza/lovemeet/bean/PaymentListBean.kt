/*
 * Carries a payment list response: an error code and message read from dm_error and error_msg, a
 * nested PaymentBalance, and the PaymentBean list under payments.
 */
package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class PaymentListBean(
        @SerializedName("dm_error")
        val errorCode: Int = 0,

        @SerializedName("error_msg")
        val errorMsg: String = "",

        @field:SerializedName("balance")
        val balance: PaymentBalance,

        @field:SerializedName("payments")
        val payments: List<PaymentBean> = emptyList()
) : ProguardKeep
