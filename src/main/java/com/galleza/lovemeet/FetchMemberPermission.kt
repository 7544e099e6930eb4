package com.galleza.lovemeet

import app.chatgroup.api.FamilyService
import com.cynorex.network.BaseModel
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.lovemeet.family.http.ChatGroupMemberPermissionBean

internal suspend fun FamilyService.fetchMemberPermission(
    activity: FamilyGroupChatActivity,
    message: GroupChatBean
): BaseModel<ChatGroupMemberPermissionBean> {
    // The request pairs this group's live id with the message sender; the result is returned
    // unchecked to the caller.
    return getMemberPermission(
        ApiChatGroupMemberPermissionParams(
            activity.getLiveId(),
            message.senderId()
        )
    )
}
