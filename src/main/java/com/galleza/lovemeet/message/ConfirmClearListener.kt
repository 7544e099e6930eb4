package com.galleza.lovemeet.message

import android.content.DialogInterface
import com.galleza.lovemeet.action.clearAllUnReadMessages

/**
 * Stateless singleton. It ignores the dialog and button index, and every click runs
 * clearAllUnReadMessages.
 */
object ConfirmClearListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        clearAllUnReadMessages()
    }
}
