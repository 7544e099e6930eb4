/*
 * Handles the confirm button of the family-apply audit dialog. It shows a loading dialog and sends
 * an audit request through FamilyService for the activity's familyId. On success it empties the
 * list, turns off further paging and marks the family repository for refresh.
 */
package com.galleza.lovemeet.family.apply

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.lovemeet.util.reqLifecycleOwner
import app.chatgroup.api.FamilyService

internal class AuditConfirmClickListener(private val click: AuditClickState) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        val loading = IkLoadingDialog.Builder(click.owner.activity).create()
        // The loading dialog is dismissed in onComplete by calling AuditConfirmDismiss with a null
        // response, which it ignores.
        click.owner.activity.reqLifecycleOwner(service = FamilyService::class.java,
            block = {
                it.audit(ApiChatGroupFamilyApplyAuditParam(click.owner.activity.familyId,
                    2))
            }, success = {
            click.owner.activity.adapter.clearData()
            click.owner.refreshLayout.setEnableLoadMore(false)
            click.owner.activity.needRefreshFamilyRepository = true
        }, fail = ShowBatchRejectError, onComplete = { AuditConfirmDismiss(loading)(null) })
    }
}
