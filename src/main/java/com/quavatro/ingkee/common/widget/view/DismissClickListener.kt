/*
 * Closes whichever dialog sends the click, whatever button index arrives in which.
 */
package com.quavatro.ingkee.common.widget.view

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
