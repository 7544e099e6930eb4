/*
 * Runs after a successful dissolve. It closes the detail screen, saves the current user with no
 * family, shows a toast, removes the cached family entity and updates the family conversation.
 */
package com.galleza.lovemeet.family.details

import app.core.common.account.user.UserManager
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.action.updateFamilyConversation
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import network.client.ApiResponse

class DissolveFamilySuccessHandler(
    private val activity: FamilyDetailActivity
) : (ApiResponse<*>) -> Unit {

    override fun invoke(it: ApiResponse<*>) {
        activity.finish()

        UserModelRepositoryGlue.forCurrentUser().userRepository().save(UserModelEntity().apply {
            uid = UserManager.ins().getUid()
            // the user no longer belongs to a family
            myFamilyId = -1
        })

        ToastUtil.show("解散家族成功")
        // activity.familyId is still readable here because finish() only requests that the
        // activity close.
        FamilyModelRepositoryGlue.entityRepository().removeEntity(activity.familyId)
        updateFamilyConversation()
    }
}
