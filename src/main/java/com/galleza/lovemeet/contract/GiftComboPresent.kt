package com.galleza.lovemeet.contract

import android.view.MotionEvent
import android.view.View
import com.galleza.lovemeet.bean.GiftBean

/** The combo of a gift sent again and again while its countdown runs. */
interface GiftComboPresent {
    fun startCombo(gift: GiftBean)

    fun cancelCombo()

    fun onComboViewLongClick(view: View, motionEvent: MotionEvent): Boolean
}
