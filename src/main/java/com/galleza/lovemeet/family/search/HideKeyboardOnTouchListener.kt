/*
 * On each touch-down, closes the soft keyboard for the touched view.
 */
package com.galleza.lovemeet.family.search

import android.view.MotionEvent
import android.view.View
import support.view.input.keyboard.KeyboardUtil

internal object HideKeyboardOnTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(v)
        }
        // Returning false leaves the event unconsumed for normal handling.
        return false
    }
}
