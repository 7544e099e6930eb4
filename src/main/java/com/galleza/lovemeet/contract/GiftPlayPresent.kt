package com.galleza.lovemeet.contract

import com.galleza.lovemeet.bean.GiftBean

/** Plays the gifts that arrive, one after another. */
interface GiftPlayPresent {
    fun giftPlayPush(gift: GiftBean)

    fun release()

    fun cleanQueue()
}
