package com.galleza.lovemeet

import android.app.Dialog
import android.content.Context
import com.galleza.common.ui.dialog.IkBottomSheetDialog

/**
 * A sheet of actions at the bottom of the screen and a cancel row; a tap on an action hands the
 * dialog, the label and its position to the [ActionClick].
 */
class OptionBuilder(private val context: Context) {

    interface ActionClick {
        fun setActionListener(dialog: Dialog, action: String, position: Int)
    }

    private val actions = mutableListOf<IkBottomSheetDialog.MenuItem>()
    private var actionClick: ActionClick? = null

    fun addAction(action: String, color: Int) {
        actions += IkBottomSheetDialog.MenuItem(action, color)
    }

    fun setActionClick(click: ActionClick) {
        actionClick = click
    }

    fun create(): Dialog = IkBottomSheetDialog.MenuBuilder(context)
        .setMenuItems(actions) { dialog, which -> actionClick?.setActionListener(dialog as Dialog, actions[which].text, which) }
        .setNegativeButton(context.getString(R.string.cancel), null)
        .create()
}
