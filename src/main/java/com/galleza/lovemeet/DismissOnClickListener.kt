/*
 * Shared stateless button listener that dismisses the clicked dialog, whichever button fired.
 */
package com.galleza.lovemeet

import android.content.DialogInterface

object DismissOnClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
