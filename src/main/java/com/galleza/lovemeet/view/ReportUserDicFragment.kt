/*
 * Builds a bottom-sheet menu of report reasons from a string array. Tapping one sends a report
 * request with the target uid and that reason's text, then shows a toast with the outcome, while
 * cancel only closes the sheet. The companion show packs the uid and other values into the
 * arguments and adds the fragment to the host's child fragment manager.
 */
package com.galleza.lovemeet.view

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.api.v1.ReportService
import com.cynorex.network.RetrofitManager
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.R
import com.galleza.lovemeet.http.ApiCommonReportParam
import lib.common.core.ui.widget.toast.ToastUtil

/**
 * The reasons to report a user: a tapped reason reports the user through `api/common/report`,
 * and the sheet closes. The report's source and text stay in the arguments.
 */
class ReportUserDicFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // getInt yields 0 when the key is missing, so a fragment made without the companion show
        // would report uid 0.
        val uid = requireArguments().getInt(TARGET_UID)
        // The tap's index reads this same list, so the text sent is exactly the reason the user
        // tapped.
        val reasons = resources.getStringArray(R.array.report).toList()
        // The request lives with the activity, so it ends even when the sheet is gone.
        val activity = requireActivity()
        // On failure the toast shows the response's own message only when its code is 100102; any
        // other code gets the generic failed text.
        return IkBottomSheetDialog.MenuTitleBuilder(activity)
                .setItems(reasons, IkBottomSheetDialog.OnMenuItemClickListener { _, which ->
                    RetrofitManager.request(ReportService::class.java,
                            { it.report(ApiCommonReportParam(uid, reasons[which])) },
                            { ToastUtil.show(activity.getString(R.string.ik_common_report_success)) },
                            { response -> ToastUtil.show(if (response.code == 100102) response.message else activity.getString(R.string.ik_common_report_failed)) },
                            scope = activity.lifecycleScope)
                    // The sheet is dismissed as soon as the request is started, without waiting
                    // for its result.
                    dismiss()
                })
                .setNegativeButton(getString(R.string.str_cancel), null)
                .create()
    }

    companion object {
        private const val TARGET_UID = "target_uid"
        private const val CONTENT = "content"
        private const val TYPE = "type"

        /**
         * Each call creates a new fragment under the same class-name tag, so repeated calls add
         * more sheets instead of replacing one.
         */
        fun show(host: Fragment, targetUid: Int, content: String, type: Int) {
            ReportUserDicFragment().apply {
                arguments = bundleOf(TARGET_UID to targetUid, CONTENT to content, TYPE to type)
            }.show(host.childFragmentManager, ReportUserDicFragment::class.java.name)
        }
    }
}
