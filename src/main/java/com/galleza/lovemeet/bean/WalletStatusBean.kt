/*
 * Holds two wallet flags read from the JSON keys have_charged and have_withdrew_cash, each
 * defaulting to false.
 */
package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class WalletStatusBean(
    @SerializedName("have_charged")
    val haveCharged: Boolean = false,
    @SerializedName("have_withdrew_cash")
    val haveDrew: Boolean = false
) : ProguardKeep
