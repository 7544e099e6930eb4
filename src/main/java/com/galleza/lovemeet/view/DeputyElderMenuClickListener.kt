/*
 * Turns a tap in a four-entry member menu into an action on the list dialog reached through the
 * binding: entries 0 and 1 set the member's role, 2 shows the member's profile, and 3 removes the
 * member.
 */
package com.galleza.lovemeet.view

import android.content.DialogInterface

import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.view.FamilyGroupChatMemberListDialog.NormalMemberViewHolder

internal class DeputyElderMenuClickListener(
        private val holder: NormalMemberViewHolder,
        private val binding: NormalMemberClickBinding) : IkBottomSheetDialog.OnMenuItemClickListener {

    override fun onMenuItemClick(dialogInterface: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                // the second argument is the member's new role code
                binding.outer.holder.dialog.setFamilyMemberRole(binding.outer.member, MEMBER_NORMAL)
            }
            1 -> {
                binding.outer.holder.dialog.setFamilyMemberRole(binding.outer.member, MEMBER_VICE_DEPUTY)
            }
            2 -> {
                binding.outer.holder.dialog.checkMemberInfo(binding.outer.member)
            }
            3 -> {
                // The row position is read at tap time, so it matches the row's current place in
                // the list.
                binding.outer.holder.dialog.delFamilyMember(binding.outer.member, holder.adapterPosition)
            }
        }
        dialogInterface.dismiss()
    }
}
