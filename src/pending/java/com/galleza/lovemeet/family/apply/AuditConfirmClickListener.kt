package com.galleza.lovemeet.family.apply

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.lovemeet.util.reqLifecycleOwner
import app.chatgroup.api.FamilyService

class AuditConfirmClickListener(private val click: AuditClickState) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        val loading = IkLoadingDialog.Builder(click.owner.activity).create()
        // The family id is read from the activity when the dialog button is pressed. On success
        // the list is emptied and the family repository is flagged for refresh.
        click.owner.activity.reqLifecycleOwner(service = FamilyService::class.java,
            request = {
                it.auditApply(ApiChatGroupFamilyApplyAuditParam(FamilyApplyListActivity.getFamilyId(click.owner.activity),
                    2))
            }, success = {
            val adapter = FamilyApplyListActivity.getAdapter(click.owner.activity)
            adapter.clearData()
            click.owner.refreshLayout.d(false)
            FamilyApplyListActivity.setNeedRefreshFamilyRepository(click.owner.activity, true)
        }, error = AuditErrorHandler, finish = AuditConfirmDismiss(loading))
    }
}
