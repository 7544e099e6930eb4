package com.galleza.lovemeet

import android.view.View
import app.emulator.DialogUtil
import com.common.app.core.ui.toast.toastBlue
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.model.sendTeaseGift
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.view.GiftAnimDialog

fun tease(view: View,
          uid: Int,
          missRpCheck: Boolean,
          giftId: Int,
          action: (view: View, code: Int) -> Unit) {
    val activity = view.context
    // Contexts that are not a BaseActivity itself, including wrapped ones, return without sending.
    if (activity !is BaseActivity) {
        return
    }

    if (activity.isFinishing || activity.isDestroyed) {
        return
    }

    val loadingDialog = IkLoadingDialog.Builder(activity).create()

    observeResult(
        sendTeaseGift(
            targetUid = uid,
            giftId = giftId,
            missRpCheck = missRpCheck
        )) {

        DialogUtil.dismissDialog(loadingDialog)

        // The result arrives asynchronously, so the activity may have closed in the meantime.
        if (activity.isFinishing || activity.isDestroyed) {
            return@observeResult
        }

        when (it.errorCode) {
            // verification required
            5003 -> {
                val message = it.errorMsg.let { message ->
                    if (message.isBlank()) {
                        "主动搭讪需先进行真人认证，认证后赚钱翻倍!"
                    } else {
                        message
                    }
                }
                MaleLimitDialogActivity.LaunchBuilder(activity, message).launch()
                action(view, 5003)
            }
            // not enough balance
            1024 -> {
                doNotHaveEnoughMoney(activity, "7")
                action(view, 1024)
            }
            // continue in the chat with the user
            1025 -> {
                IMMessageListActivity.Launcher(activity, uid).launch()
                action(view, 1025)
            }
            0 -> {
                val target = UserModelRepositoryGlue.forCurrentUser().getCurrentUser()
                // When the current user's gender is 0, only a toast is shown and action is not
                // invoked. Otherwise action(view, 0) runs once the animation dialog calls back.
                if (target != null && target.gender == 0) {
                    toastBlue("搭讪已发送")
                } else {
                    GiftAnimDialog(activity, it.sendGiftAnimate) {
                        action(view, 0)
                    }.show()
                }
            }
            else -> {
                toastBlue(it.errorMsg.let { message ->
                    if (message.isBlank()) {
                        "服务异常，请再试试吧"
                    } else {
                        message
                    }
                })
                action(view, it.errorCode)
            }
        }
    }
}
