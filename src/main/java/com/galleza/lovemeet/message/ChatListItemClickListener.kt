/*
 * Runs the action for a tapped entry of a conversation's bottom-sheet menu after closing the
 * sheet. Pin and unpin call stickConversationOrNot with 1 or 0. Delete drops the row from the
 * adapter once delConversation calls back. The two bulk entries open a confirm dialog whose
 * Confirm button runs a shared singleton listener.
 */
package com.galleza.lovemeet.message

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.action.delConversation
import com.galleza.lovemeet.action.stickConversationOrNot
import com.galleza.lovemeet.bean.ConversationBean
import com.galleza.lovemeet.R
import java.util.ArrayList

class ChatListItemClickListener(
    private val adapter: MessageFragment.ChatListAdapter,
    private val items: ArrayList<*>,
    private val bean: ConversationBean,
    private val position: Int
) : IkBottomSheetDialog.OnMenuItemClickListener {
    override fun onMenuItemClick(dialog: DialogInterface, index: Int) {
        dialog.dismiss()
        // Each entry in items must be a CharSequence, and index must be a valid position in items.
        val item = items[index] as CharSequence
        // Menu entries are matched by their text
        when (item) {
            adapter.stickMessage -> stickConversationOrNot(bean, 1)
            adapter.unStickMessage -> stickConversationOrNot(bean, 0)
            adapter.deleteMessage -> {
                delConversation(bean.userId) {
                    // Edits a copy of the differ's current list and resubmits it. The range check
                    // skips removal if the stored position no longer fits, e.g. position 4 in a
                    // three-item list.
                    val currentList = adapter.mDiffer.currentList.toMutableList()
                    if (this.position in 0 until currentList.size) {
                        currentList.removeAt(this.position)
                        adapter.submitList(currentList)
                    }
                }
            }
            adapter.readAllMessage -> {
                // The dialog cannot be cancelled, so it closes only through Cancel, which has no
                // listener, or through Confirm.
                IkAlertDialog.Builder(adapter.fragment.requireActivity())
                    .setCancelable(false).setMessage(adapter.readAllMessage).setTitle(R.string.delete_all)
                    .setNegativeButton(adapter.fragment.resources.getString(R.string.cancel), null)
                    .setPositiveButton(adapter.fragment.resources.getString(R.string.confirm), ConfirmClearListener).show()
            }
            adapter.deleteAllMessage -> {
                IkAlertDialog.Builder(adapter.fragment.requireActivity())
                    .setCancelable(false).setMessage(adapter.deleteAllMessage).setTitle(R.string.delete_message)
                    .setNegativeButton(adapter.fragment.resources.getString(R.string.cancel), null)
                    .setPositiveButton(adapter.fragment.resources.getString(R.string.confirm), ConfirmDeleteListener).show()
            }
        }
    }
}
