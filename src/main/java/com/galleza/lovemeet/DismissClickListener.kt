/*
 * Shared dialog click listener that dismisses its dialog for any button; the private constructor
 * leaves dismissListener as the only instance created here.
 */
package com.galleza.lovemeet

import android.content.DialogInterface

class DismissClickListener private constructor(): DialogInterface.OnClickListener {
    companion object {
        val dismissListener = DismissClickListener()
    }

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
