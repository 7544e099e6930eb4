package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * A payment order made by the backend: its id, the order string for Alipay ([sign_date],
 * encrypted) and the fields of a WeChat pay request.
 */
class PaymentOrder(
    @SerializedName("dm_error")
    val errorCode: Int = 0,
    @SerializedName("error_msg")
    val errorMsg: String = "",
    val order: String = "",
    val sign_date: String = "",
    @SerializedName("partnerid")
    val partnerId: String = "",
    @SerializedName("prepayid")
    val prepayId: String = "",
    @SerializedName("noncestr")
    val nonceStr: String = "",
    val timestamp: String = "",
    val sign: String = ""
) : ProguardKeep
