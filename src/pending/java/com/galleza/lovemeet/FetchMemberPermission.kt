package com.galleza.lovemeet

import app.chatgroup.api.FamilyService
import app.network.model.BaseModel
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.lovemeet.family.http.ChatGroupMemberPermissionBean

private suspend fun FamilyService.fetchMemberPermission(
    activity: FamilyGroupChatActivity,
    message: GroupChatBean
): BaseModel<ChatGroupMemberPermissionBean> {
    // The request pairs this group's liveId2 with the message sender; the result is returned
    // unchecked to the caller.
    return getMemberPermission(
        ApiChatGroupMemberPermissionParams(
            activity.liveId2,
            message.senderId()
        )
    )
}
