/*
 * Wraps a two-button dialog so its text and both taps are set as Kotlin properties, each tap
 * handing the listener the tapped button's view and this dialog.
 */
package com.galleza.lovemeet

import android.content.Context
import android.view.View
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton

/** A centred message with a cancel (left) and a confirm (right) button. */
class CenterAlertDialog(context: Context) : InkeDialogTwoButton(context) {

    var contentText: CharSequence = ""
        set(value) {
            field = value
            // Every assignment also passes the text to the dialog, so a change made after showing
            // appears at once.
            setContent(value)
        }

    var onLeftClickListener: ((View, CenterAlertDialog) -> Unit)? = null
    var onRightClickListener: ((View, CenterAlertDialog) -> Unit)? = null

    init {
        // While a listener property is null, its tap calls nothing here.
        setOnBtnClickListener(object : InkeDialogTwoButton.OnBtnClickListener {
            override fun onLeftBtnClick(dialog: InkeDialogTwoButton) {
                onLeftClickListener?.invoke(findViewById(R.id.dialog_two_button_left), this@CenterAlertDialog)
            }

            override fun onRightBtnClick(dialog: InkeDialogTwoButton) {
                onRightClickListener?.invoke(findViewById(R.id.dialog_two_button_right), this@CenterAlertDialog)
            }
        })
    }
}
