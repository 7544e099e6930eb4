/*
 * Handles a two-entry member menu: entry 0 opens the member's profile and entry 1 removes the
 * member, both through the list dialog, and then the sheet is dismissed.
 */
package com.galleza.lovemeet.view

import android.content.DialogInterface

import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.view.FamilyGroupChatMemberListDialog.NormalMemberViewHolder

internal class ElderMenuClickListener(
        private val holder: NormalMemberViewHolder,
        private val binding: NormalMemberClickBinding) : IkBottomSheetDialog.OnMenuItemClickListener {

    override fun onMenuItemClick(dialogInterface: DialogInterface, which: Int) {
        // Any other index does nothing but still dismisses the sheet.
        when (which) {
            0 -> {
                binding.outer.holder.dialog.checkMemberInfo(binding.outer.member)
            }
            1 -> {
                binding.outer.holder.dialog.delFamilyMember(binding.outer.member, holder.adapterPosition)
            }
        }
        dialogInterface.dismiss()
    }
}
