package com.galleza.lovemeet.contract

/** The gift wall panel as its presenter drives it. */
interface GiftWallView {
    fun listener(popUp: () -> Unit, peekUp: () -> Unit)

    fun popUp()

    fun updateWallet()

    fun showGiftWall() = popUp()

    /** A gift went out: the gold left is read again. */
    fun onGiftSent() = updateWallet()
}
