/*
 * Watches the group chat input box of a GroupChatActivity and keeps its widgets in step with the
 * text. Typing a lone "@" hides the panel and keyboard, then opens a member list dialog; the
 * chosen member replaces the "@" through atAction. After every edit it swaps the submit and album
 * buttons depending on whether the text is blank, and cuts the text down to 140 characters.
 */
package com.galleza.lovemeet

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.galleza.lovemeet.view.GroupChatMemberListDialog
import kotlinx.android.synthetic.main.activity_group_chat.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.common.core.ui.widget.toast.ToastUtil

class InitWidgetTextWatcher(private val activity: GroupChatActivity) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // A single typed "@" opens the member picker
        if (count == 1 && charSequence?.substring(start until start + 1) == "@") {
            activity.hidePanelAndKeyboard()
            // Running on the activity's lifecycleScope means the delayed dialog is cancelled if
            // the activity is destroyed within the 300 ms.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(300)
                GroupChatMemberListDialog(activity) {
                    // The "@" sat at index start. The text may have changed during the delay, so the
                    // index is rechecked before deleting.
                    if (activity.groupChatText.text.length > start) {
                        activity.groupChatText.text.delete(start, start + 1)
                        activity.atAction(it)
                    }
                }.show()
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        if (editable != null) {
            if (editable.isBlank()) {
                activity.groupChatSubmit.visibility = View.GONE
                activity.groupChatAlbum.visibility = View.VISIBLE
                activity.groupChatSubmit.isEnabled = false
            } else {
                activity.groupChatSubmit.isEnabled = true
                activity.groupChatSubmit.visibility = View.VISIBLE
                activity.groupChatAlbum.visibility = View.GONE
                val editLength = editable.length
                // For example, pasting text that brings the length to 150 deletes the range 140 to
                // 150, leaving exactly 140 characters.
                if (editLength > 140) {
                    // The delete below changes the text again, so the watcher is detached first to
                    // keep afterTextChanged from re-entering itself, and re-attached afterwards.
                    activity.groupChatText.removeTextChangedListener(this)
                    ToastUtil.show("最多输入140个字符")
                    editable.delete(140, editLength)
                    activity.groupChatText.addTextChangedListener(this)
                }
            }
        } else {
            // Only the enabled state changes here; the visibility of the submit and album buttons
            // stays as it was.
            activity.groupChatSubmit.isEnabled = false
        }
    }
}
