/*
 * Shows a confirm dialog; its positive button sends a join request for fid through
 * RetrofitManager, shows a toast and passes the outcome to result.
 */
package com.galleza.lovemeet.family.details

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.chatgroup.api.FamilyService
import com.cynorex.network.RetrofitManager
import com.galleza.common.ui.dialog.IkAlertDialog
import kotlinx.coroutines.MainScope
import lib.common.core.ui.widget.toast.ToastUtil

/** Asks whether to request joining a family, sends the request and tells [result] whether it went. */
object FamilyReqJoinInDialog {

    /**
     * result defaults to a no-op; cancelling runs neither branch, so result is not called then.
     */
    fun show(context: Context, fid: Int, result: (Boolean) -> Unit = {}) {
        IkAlertDialog.Builder(context)
            .setMessage("申请加入该家族？")
            .setNegativeButton("取消", null)
            .setPositiveButton("申请") { dialog, _ ->
                dialog.dismiss()
                // Runs in the context's lifecycleScope when the context is a LifecycleOwner,
                // otherwise in a new MainScope.
                RetrofitManager.request(FamilyService::class.java, { it.applyJoin(fid) }, {
                    ToastUtil.show("申请已发送")
                    result(true)
                }, {
                    // A null or blank error message falls back to a fixed failure text.
                    val message = it.errorMessage
                    ToastUtil.show(if (message.isNullOrBlank()) "申请失败" else message)
                    result(false)
                }, scope = (context as? LifecycleOwner)?.lifecycleScope ?: MainScope())
            }
            .show()
    }
}
