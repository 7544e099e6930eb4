package com.galleza.lovemeet.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The user's wallet: the gold they hold. */
class WalletDataBean(val gold: Int = 0) : ProguardKeep
