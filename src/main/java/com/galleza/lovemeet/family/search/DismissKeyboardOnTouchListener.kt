/*
 * Hides the soft keyboard as soon as a touch goes down on the view, without consuming the touch.
 */
package com.galleza.lovemeet.family.search

import android.view.MotionEvent
import android.view.View
import support.view.input.keyboard.KeyboardUtil

internal object DismissKeyboardOnTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(v)
        }
        // False lets the view still handle the event.
        return false
    }

}
