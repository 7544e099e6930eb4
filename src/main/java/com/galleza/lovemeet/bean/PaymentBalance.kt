/*
 * Holds a gold amount and a charged flag, the flag read from the JSON key have_charged.
 */
package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class PaymentBalance(
        val gold: Int = 0,

        @SerializedName("have_charged")
        val haveCharged: Boolean = false
) : ProguardKeep
