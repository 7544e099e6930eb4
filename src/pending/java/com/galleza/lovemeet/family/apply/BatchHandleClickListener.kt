package com.galleza.lovemeet.family.apply

import android.view.View
import com.core.base.utils.view.click.ClickDebouncer
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.ext.attachView
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyApplyAuditParam
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Opens a dialog offering to reject or approve every pending join request at once.
 */
internal class BatchHandleClickListener(private val activity: FamilyApplyListActivity, private val refreshLayout: SmartRefreshLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        // Return early on a debounced tap so rapid taps open only one dialog.
        if (ClickDebouncer.isDebounced(view)) {
            return
        }
        // Dialogs must be built on the main thread, so the coroutine runs on Dispatchers.Main.
        val job = GlobalScope.launch(Dispatchers.Main) {
            IkAlertDialog.Builder(activity)
                    .setTitle("一键处理所有加入申请")
                    .setNegativeButton("全部拒绝", RejectAllClickListener(this))
                    .setPositiveButton("全部通过") { dialog, _ ->
                        val loadingDialog = IkLoadingDialog.Builder(activity).create()
                        // On success, clear the local list, since no applications remain pending.
                        activity.reqLifecycleOwner(
                                serviceClazz = FamilyService::class.java,
                                transformer = { it.audit(ApiChatGroupFamilyApplyAuditParam(activity.getFamilyId(), 1)) },
                                onSuccess = {
                                    activity.getAdapter().clearData()
                                    refreshLayout.d(false)
                                },
                                onFailure = ShowBatchApproveError,
                                onFinish = DismissDialogOnFinish(loadingDialog)
                        )
                        // Close the choice dialog right away. The request's result arrives later
                        // through onSuccess or onFailure.
                        dialog.dismiss()
                    }
                    .show()
        }
        job.attachView(view)
    }
}
