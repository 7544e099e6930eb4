/*
 * Maps a tap in a four-entry member menu to the list dialog: entry 0 sets the role to
 * MEMBER_DEPUTY, 1 sets it to MEMBER_VICE_DEPUTY, 2 shows the profile, and 3 removes the member.
 */
package com.galleza.lovemeet.view

import android.content.DialogInterface

import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.view.FamilyGroupChatMemberListDialog.NormalMemberViewHolder

internal class ElderMenuSecondClickListener(
        private val holder: NormalMemberViewHolder,
        private val binding: NormalMemberClickBinding) : IkBottomSheetDialog.OnMenuItemClickListener {

    override fun onMenuItemClick(dialogInterface: DialogInterface, which: Int) {
        // Indexes are positional, so the menu's items must be supplied in exactly this order, or a
        // tap triggers the wrong action.
        when (which) {
            0 -> {
                // the second argument is the member's new role code
                binding.outer.holder.dialog.setFamilyMemberRole(binding.outer.member, MEMBER_DEPUTY)
            }
            1 -> {
                binding.outer.holder.dialog.setFamilyMemberRole(binding.outer.member, MEMBER_VICE_DEPUTY)
            }
            2 -> {
                binding.outer.holder.dialog.checkMemberInfo(binding.outer.member)
            }
            3 -> {
                binding.outer.holder.dialog.delFamilyMember(binding.outer.member, holder.adapterPosition)
            }
        }
        dialogInterface.dismiss()
    }
}
