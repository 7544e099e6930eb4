package com.galleza.lovemeet.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

/** A charge package: [gold] for [price] yuan. */
class PaymentBean(
    val id: Int = 0,
    val price: Int = 0,
    val gold: Int = 0
) : ProguardKeep
