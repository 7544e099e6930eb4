/*
 * Shows the family member list after a short pause; picking a member deletes one character at
 * start from the chat input, then passes that member to atAction.
 */
package com.galleza.lovemeet

import android.widget.EditText
import com.galleza.lovemeet.view.FamilyGroupChatMemberListDialog
import kotlinx.coroutines.delay

suspend fun showMentionMemberDialog(activity: FamilyGroupChatActivity, start: Int) {
    delay(100L)
    FamilyGroupChatMemberListDialog(activity, activity.viewModel.familyId, atCallBack = { user ->
        val edInput = activity.findViewById<EditText>(R.id.groupChatText)
        if (edInput.text.length > start) {
            // Reached only when length exceeds start, so with start 4 the text holds at least 5
            // characters.
            activity.findViewById<EditText>(R.id.groupChatText)
                .text
                .delete(start, start + 1)
            activity.atAction(user)
        }
    }).show()
}
