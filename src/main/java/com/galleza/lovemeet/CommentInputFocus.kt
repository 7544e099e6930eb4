/*
 * Focuses the activity's comment input field, then asks KeyboardUtil to show the soft keyboard for
 * that field.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.EditText
import support.view.input.keyboard.KeyboardUtil

internal fun TimelinePostActivity.focusCommentInput(view: View) {
    findViewById<EditText>(R.id.comment_input_text).requestFocus()
    KeyboardUtil.showSoftInput(findViewById<EditText>(R.id.comment_input_text))
}
