package com.galleza.lovemeet.view

/** The member row tap a role menu comes from: the row and the tapped member's user id. */
interface NormalMemberClickBinding {
    val outer: Row

    class Row(val holder: FamilyGroupChatMemberListDialog.NormalMemberViewHolder, val member: Int)
}
