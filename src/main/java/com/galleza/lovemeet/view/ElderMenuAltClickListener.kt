/*
 * Maps a tap in a four-entry member menu to a list-dialog action: entry 0 sets the role to
 * MEMBER_DEPUTY, 1 sets it to MEMBER_NORMAL, 2 shows the profile, and 3 removes the member from
 * its row.
 */
package com.galleza.lovemeet.view

import android.content.DialogInterface

import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.view.FamilyGroupChatMemberListDialog.NormalMemberViewHolder

internal class ElderMenuAltClickListener(
        private val holder: NormalMemberViewHolder,
        private val binding: NormalMemberClickBinding) : IkBottomSheetDialog.OnMenuItemClickListener {

    override fun onMenuItemClick(dialogInterface: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                // the second argument is the member's new role code
                binding.outer.holder.dialog.setFamilyMemberRole(binding.outer.member, MEMBER_DEPUTY)
            }
            1 -> {
                binding.outer.holder.dialog.setFamilyMemberRole(binding.outer.member, MEMBER_NORMAL)
            }
            2 -> {
                binding.outer.holder.dialog.checkMemberInfo(binding.outer.member)
            }
            3 -> {
                binding.outer.holder.dialog.delFamilyMember(binding.outer.member, holder.adapterPosition)
            }
        }
        // Runs after every branch and also for unmatched indexes, so the sheet closes whatever was
        // tapped.
        dialogInterface.dismiss()
    }
}
