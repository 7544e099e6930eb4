/*
 * Turns a tap in a three-entry member menu into a call on the list dialog: entry 0 sets the
 * member's role to MEMBER_NORMAL, 1 shows the profile, and 2 removes the member.
 */
package com.galleza.lovemeet.view

import android.content.DialogInterface

import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.view.FamilyGroupChatMemberListDialog.NormalMemberViewHolder

internal class DeputyMenuClickListener(
        private val holder: NormalMemberViewHolder,
        private val binding: NormalMemberClickBinding) : IkBottomSheetDialog.OnMenuItemClickListener {

    override fun onMenuItemClick(dialogInterface: DialogInterface, which: Int) {
        // Branches match menu entries by position, so the item list must be built in the same
        // order.
        when (which) {
            0 -> {
                // the second argument is the member's new role code
                binding.outer.holder.dialog.setFamilyMemberRole(binding.outer.member, MEMBER_NORMAL)
            }
            1 -> {
                binding.outer.holder.dialog.checkMemberInfo(binding.outer.member)
            }
            2 -> {
                binding.outer.holder.dialog.delFamilyMember(binding.outer.member, holder.adapterPosition)
            }
        }
        dialogInterface.dismiss()
    }
}
