package com.galleza.lovemeet.contract

import com.galleza.lovemeet.bean.GiftBean

/** What the gift wall asks of its presenter. */
interface GiftWallPresent {
    fun sendGift(gift: GiftBean)

    fun showGiftWall(vararg users: Int)
}
