package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** An order for the package [chargeId], paid by [manner] ("weixin" or "alipay"). */
class PaymentCreateParam(
    val source: Int,
    @SerializedName("charge_id")
    val chargeId: Int,
    val manner: String,
    @SerializedName("app_pay")
    val appPay: String,
    @SerializedName("return_url")
    val returnUrl: String,
    val extra: String
) : ProguardKeep
