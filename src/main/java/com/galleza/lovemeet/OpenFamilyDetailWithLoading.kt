/*
 * Opens the family detail screen for the view model's family id. It dismisses a loading dialog
 * once the returned observable emits a non-null value after its first emission.
 */
package com.galleza.lovemeet

import android.view.View
import app.emulator.DialogUtil
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.family.details.FamilyDetailActivity

internal suspend fun openFamilyDetailWithLoading(activity: FamilyGroupChatActivity, view: View) {
    val loadingDialog = IkLoadingDialog.Builder(activity).create()
    FamilyDetailActivity.gotoFamilyDetail(activity, activity.viewModel.familyId)
        .observeWithoutFirst {
            if (it != null) {
                DialogUtil.dismissSafely(loadingDialog)
            }
        }
}
