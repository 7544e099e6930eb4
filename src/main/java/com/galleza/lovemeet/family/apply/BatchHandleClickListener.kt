/*
 * Handles the batch button on the family join-request list. After debouncing, it opens a dialog
 * offering to reject or approve every pending request at once. Rejection goes to
 * RejectAllClickListener, which gets this listener so it can reach the activity and refresh
 * layout. Approval creates a loading dialog and sends one audit request for the activity's
 * familyId through reqLifecycleOwner.
 */
package com.galleza.lovemeet.family.apply

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import app.common.util.attachView
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyApplyAuditParam
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BatchHandleClickListener(val activity: FamilyApplyListActivity, val refreshLayout: SmartRefreshLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            IkAlertDialog.Builder(activity)
                    .setTitle("一键处理所有加入申请")
                    .setNegativeButton("全部拒绝", RejectAllClickListener(this@BatchHandleClickListener))
                    .setPositiveButton("全部通过") { dialog, _ ->
                        val loadingDialog = IkLoadingDialog.Builder(activity).create()
                        // Success empties the adapter locally rather than reloading, and load-more
                        // is disabled because nothing is left to page. Failures go to
                        // FamilyApplyBatchPassHandler, and the completion callback dismisses the
                        // loading dialog.
                        activity.reqLifecycleOwner(
                                service = FamilyService::class.java,
                                block = { it.audit(ApiChatGroupFamilyApplyAuditParam(activity.familyId, 1)) },
                                success = {
                                    activity.adapter.clearData()
                                    refreshLayout.setEnableLoadMore(false)
                                },
                                fail = FamilyApplyBatchPassHandler,
                                onComplete = { LoadingDismissCallback(loadingDialog)(null) }
                        )
                        // The confirmation dialog closes as soon as the request starts, without
                        // waiting for its result.
                        dialog.dismiss()
                    }
                    .show()
        }
        job.attachView(view)
    }
}
