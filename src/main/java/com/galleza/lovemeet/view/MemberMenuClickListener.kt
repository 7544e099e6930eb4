/*
 * Handles a tap in a three-entry member menu: entry 0 sets the member's role to
 * MEMBER_VICE_DEPUTY, 1 shows the member's profile, and 2 removes the member, all through the list
 * dialog.
 */
package com.galleza.lovemeet.view

import android.content.DialogInterface

import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.view.FamilyGroupChatMemberListDialog.NormalMemberViewHolder

internal class MemberMenuClickListener(
        private val holder: NormalMemberViewHolder,
        private val binding: NormalMemberClickBinding) : IkBottomSheetDialog.OnMenuItemClickListener {

    override fun onMenuItemClick(dialogInterface: DialogInterface, which: Int) {
        when (which) {
            0 -> {
                // the second argument is the member's new role code
                binding.outer.holder.dialog.setFamilyMemberRole(binding.outer.member, MEMBER_VICE_DEPUTY)
            }
            1 -> {
                binding.outer.holder.dialog.checkMemberInfo(binding.outer.member)
            }
            2 -> {
                // Removal takes the holder's adapter position, read at tap time, alongside the
                // member itself.
                binding.outer.holder.dialog.delFamilyMember(binding.outer.member, holder.adapterPosition)
            }
        }
        // Dismissal runs whatever the index, so the sheet always closes.
        dialogInterface.dismiss()
    }
}
