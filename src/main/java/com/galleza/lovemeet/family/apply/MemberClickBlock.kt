/*
 * Sends a reject request for one applicant while a loading dialog is shown. When the request
 * finishes, it removes that applicant's row through the activity adapter and dismisses the loading
 * dialog.
 */
package com.galleza.lovemeet.family.apply

import app.chatgroup.api.FamilyService
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.util.reqLifecycleOwner
import kotlinx.coroutines.CoroutineScope
import lib.common.core.ui.widget.toast.ToastUtil

// The item is removed from the list whether the request succeeds or fails.
suspend fun CoroutineScope.memberClick(listener: MemberRejectClickListener) {
    val loading = IkLoadingDialog.Builder(listener.holder.activity).create()
    // The row position is read from adapterPosition inside each callback, so it is the holder's
    // position when the response arrives. A failure toast shows the server's message, or a fixed
    // fallback text when that message is null or blank.
    listener.holder.activity.reqLifecycleOwner(FamilyService::class.java,
        MemberLoadBlock(listener),
        success = {
            val adapter = FamilyApplyListActivity.getAdapter(listener.holder.activity)
            adapter.removeItem(listener.holder.adapterPosition)
        }, fail = {
        val errMsg = it.message
        ToastUtil.show(
            if (errMsg != null && errMsg.isNotBlank())
                errMsg else "拒绝失败"
        )
        val adapter = FamilyApplyListActivity.getAdapter(listener.holder.activity)
        adapter.removeItem(listener.holder.adapterPosition)
    },
        onComplete = MemberLoadingDismiss(loading)
    )
}
