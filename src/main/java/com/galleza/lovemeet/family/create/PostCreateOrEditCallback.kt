/*
 * Builds the response handler for creating or editing a family. With no data, it shows the server
 * message or a default and closes the loading dialog. Otherwise, it refreshes the family
 * repository for the returned liveid and records that id on the request and as the current user's
 * family. It then calls submitCreate, which dismisses the dialog and finishes the activity when it
 * completes.
 */
package com.galleza.lovemeet.family.create

import android.app.Dialog
import app.core.common.account.user.UserManager
import app.emulator.DialogUtil
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.family.http.ApiChatGroupAddBean
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.lovemeet.repository.user.UserModelRepository
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.cynorex.network.BaseModel

internal fun postCreateOrEditCallback(
    activity: FamilyCreateOrEditActivity,
    data: FamilyCreateOrEditActivity.FamilyCreate,
    loading: Dialog
): (BaseModel<ApiChatGroupAddBean?>) -> Unit = callback@{ resp ->
    val payload = resp.data ?: run {
        // A blank message counts as absent, so the default text is shown.
        ToastUtil.show(resp.message?.takeIf { it.isNotBlank() } ?: "创建家族失败")
        DialogUtil.dismiss(loading)
        return@callback
    }
    FamilyModelRepositoryGlue.of(payload.liveid).refresh()
    data.fid = payload.liveid
    val repository: UserModelRepository = UserModelRepositoryGlue.forCurrentUser().repository
    repository.save(
        UserModelEntity().also {
            it.uid = UserManager.ins().uid
            it.myFamilyId = payload.liveid
        }
    )
    activity.submitCreate(data) {
        DialogUtil.dismiss(loading)
        activity.finish()
    }
}
