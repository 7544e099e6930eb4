/*
 * Watches the group chat input. The send button is enabled only while the text is non-null and
 * non-blank. Input beyond 140 characters is trimmed, with a toast. Typing a single '@' opens the
 * member-mention dialog.
 */
package com.galleza.lovemeet

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.android.synthetic.main.activity_family_group_chat.*
import lib.common.core.ui.widget.toast.ToastUtil

class GroupChatTextWatcher(
    private val activity: FamilyGroupChatActivity
) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        if (editable != null) {
            if (editable.isBlank()) {
                activity.groupChatSubmit.let {
                    it.isEnabled = false
                }
            } else {
                activity.groupChatSubmit.let {
                    it.isEnabled = true

                    val max = 140
                    val length = editable.length
                    if (length > max) {
                        // The watcher is detached while deleting, so the trim does not re-enter
                        // afterTextChanged. It is reattached afterwards.
                        activity.groupChatText.removeTextChangedListener(this)
                        ToastUtil.show("最多输入${max}个字符")
                        // Example: pasting up to 150 characters deletes indexes 140 to 149,
                        // leaving exactly 140.
                        editable.delete(max, length)
                        activity.groupChatText.addTextChangedListener(this)
                    }
                }
            }
        } else {
            activity.groupChatSubmit.let {
                it.isEnabled = false
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // count == 1 limits the trigger to one inserted character, so pasting longer text that
        // contains '@' does not open the dialog. The keyboard and panel are hidden first, then the
        // dialog is launched in the activity's lifecycle scope with the '@' position.
        if (count == 1 && charSequence?.subSequence(start until start+1)?.toString() == "@") {
            activity.hidePanelAndKeyboard()
            activity.lifecycleScope.launch { showMentionMemberDialog(activity, start) }
        }
    }
}
