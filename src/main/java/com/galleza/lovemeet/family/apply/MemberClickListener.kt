/*
 * Handles a tap on an applicant row by sending an audit with status 1 for that one user, then
 * removing the row whether the request succeeds or fails; only success flags the family data for
 * refresh.
 */
package com.galleza.lovemeet.family.apply

import android.view.View
import app.chatgroup.api.FamilyService
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.lovemeet.family.http.ApplyMemberBean
import com.galleza.lovemeet.util.reqLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MemberClickListener(
    private val holder: FamilyApplyListActivity.MemberViewHolder,
    private val bean: ApplyMemberBean
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps the debouncer treats as too fast start no request.
        if (ClickDebouncer.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val activity = holder.activity
            val loading = IkLoadingDialog.Builder(activity).create()
            activity.reqLifecycleOwner(FamilyService::class.java, { it.audit(ApiChatGroupFamilyApplyAuditParam(activity.familyId, 1, listOf(bean.user.userId))) }, { result ->
                activity.adapter.removeItem(holder.adapterPosition)
                activity.needRefreshFamilyRepository = true
            }, { result ->
                val message = result.message
                // Falls back to a fixed text when the server message is null or blank.
                val text = if (message.isNullOrBlank()) "通过失败" else message
                ToastUtil.show(text)
                activity.adapter.removeItem(holder.adapterPosition)
            }, onComplete = { loading.dismiss() })
        }
        job.attachView(v)
    }
}
