/*
 * Turns a member-permission response into the avatar action menu for a message's sender, adding
 * forbidden options only when the current user outranks that member.
 */
package com.galleza.lovemeet

import com.cynorex.network.BaseModel
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.family.http.ChatGroupMemberPermissionBean

internal class MemberPermissionCallback(
    private val activity: FamilyGroupChatActivity,
    private val message: GroupChatBean
) : (BaseModel<ChatGroupMemberPermissionBean>) -> Unit {
    override fun invoke(result: BaseModel<ChatGroupMemberPermissionBean>) {
        val userRole = result.data?.userFamilyPermission?.role ?: 127
        val memberRole = result.data?.memberFamilyPermission?.role ?: 127
        val isForbidden = (result.data?.memberFamilyPermission?.isForbidden ?: 0) == 1
        // Only roles 1 to 3 qualify, and the user must hold a lower number: user 2 against member
        // 3 qualifies, while a missing user role defaults to 127 and never does.
        if (userRole in 1..3 && userRole < memberRole) {
            activity.showOtherAvatarClickAction(
                message,
                forbiddenPermission = true,
                hadForbidden = isForbidden
            )
        } else {
            activity.showOtherAvatarClickAction(
                message
            )
        }
    }
}
