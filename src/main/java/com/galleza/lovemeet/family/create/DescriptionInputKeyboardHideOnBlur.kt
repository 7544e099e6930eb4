/*
 * Stateless focus listener that hides the soft keyboard once its view loses focus; gaining focus
 * does nothing.
 */
package com.galleza.lovemeet.family.create

import android.view.View
import support.view.input.keyboard.KeyboardUtil

object DescriptionInputKeyboardHideOnBlur : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            KeyboardUtil.hideKeyboard(v)
        }
    }
}
