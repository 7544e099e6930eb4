package com.galleza.lovemeet.message

import android.content.DialogInterface
import com.galleza.lovemeet.action.delAllConversations

/**
 * Stateless singleton. It ignores the dialog and button index, and any click deletes every
 * conversation.
 */
object ConfirmDeleteListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        delAllConversations()
    }
}
