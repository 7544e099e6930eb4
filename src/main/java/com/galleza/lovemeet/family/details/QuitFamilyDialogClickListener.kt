/*
 * Handles the confirm click for leaving a family by sending quitChatGroup with the activity's
 * familyId. On success it closes the activity and updates the locally cached user and family
 * records. On failure it shows the error and rechecks the family status.
 */
package com.galleza.lovemeet.family.details

import android.content.DialogInterface
import com.galleza.lovemeet.family.http.ApiChatGroupQuitParams
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.reqLifecycleOwner
import lib.common.core.ui.widget.toast.ToastUtil
import app.core.common.account.user.UserManager

/**
 * 家族退出确认弹窗
 */
internal class QuitFamilyDialogClickListener(
    private val activity: FamilyDetailActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The failure callback shows the server message or a default text, then calls
        // checkFamilyStatus so the screen reflects the real state.
        activity.reqLifecycleOwner(
            FamilyService::class.java,
            {
                it.quitChatGroup(ApiChatGroupQuitParams(activity.familyId))
            },
            {
                // finish only schedules the close, so the activity fields read below are still
                // usable.
                activity.finish()
                // A new entity holding only the current uid and a myFamilyId of -1 is saved to the
                // current user's repository.
                UserModelRepositoryGlue.forCurrentUser().repository.save(UserModelEntity().apply {
                    uid = UserManager.ins().uid
                    myFamilyId = -1
                })
                ToastUtil.show("退出家族成功")
                // Skipped when detail data never loaded; otherwise the role and state are reset to
                // 0 and the record is stored in the family repository.
                activity.data?.let {
                    it.myRole = 0
                    it.state = 0
                    FamilyModelRepositoryGlue.repository.put(it)
                }
            },
            fail = {
                val message = it.errorMessage
                ToastUtil.show(if (message.isNullOrBlank()) "退出家族失败" else message)
                activity.checkFamilyStatus()
            }
        )

        // The dialog is dismissed immediately, and the result is handled later by the callbacks.
        dialog.dismiss()
    }
}
