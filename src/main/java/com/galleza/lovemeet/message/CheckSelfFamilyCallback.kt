/*
 * Handles the self-family check response by saving the logged-in user's family id to the current
 * user's repository, then syncing the family conversation.
 */
package com.galleza.lovemeet.message

import com.galleza.lovemeet.action.updateFamilyConversation
import com.galleza.lovemeet.family.http.ApiChatGroupCheckBean
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import app.core.common.account.user.UserManager
import com.cynorex.network.BaseModel

val CheckSelfFamilyCallback: (BaseModel<ApiChatGroupCheckBean>) -> Unit = { response ->
    val repository = UserModelRepositoryGlue.forCurrentUser().repository
    //缓存本人家族id，无家族时为-1
    repository.save(UserModelEntity().apply {
        uid = UserManager.ins().uid
        // A null at any step of data, family or fid falls back to -1.
        myFamilyId = response.data?.family?.fid ?: -1
    })
    //同步会话
    updateFamilyConversation()
}
