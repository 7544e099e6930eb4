/*
 * Opens the family detail screen for model.familyId and later dismisses a loading dialog. The
 * dialog is created from the view holder's item view context inside a main-thread coroutine. The
 * value returned by gotoFamilyDetail is then observed, and the dialog is dismissed in that
 * callback.
 */
package com.galleza.lovemeet.view

import android.view.View
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.family.bean.FamilyDetailModel
import com.galleza.lovemeet.family.details.FamilyDetailActivity
import com.galleza.lovemeet.observeWithoutFirst
import app.base.ui.view.click.util.ClickDebouncer
import app.emulator.DialogUtil
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyClickListener(private val vh: UserInfoView.FamilyVH, private val model: FamilyDetailModel): View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            val dialog = IkLoadingDialog.Builder(vh.itemView.context).create()
            FamilyDetailActivity.gotoFamilyDetail(v?.context!!, model.familyId).observeWithoutFirst{
                // Only a non-null emitted value dismisses the dialog; a null value leaves it open.
                it?.let {
                    DialogUtil.dismiss(dialog)
                }
            }
        }.attachView(v!!)
    }
}
