/*
 * Shows a per-user action menu offering share, report, and block or unblock. The cached
 * isBlockUser flag picks the third entry's label and decides whether blockUser asks to block or to
 * unblock. loadBlockStatus first sets that flag from the view model, then overwrites it when the
 * block-status request answers. A successful block or unblock also updates it. Sharing needs
 * setShareUserData to have been called first. Requests run in the activity's lifecycleScope, and
 * LiveData results are observed against the activity.
 */
package com.galleza.lovemeet

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

import lib.base.common.core.utils.AppContext as GlobalContext
import lib.common.core.ui.widget.toast.ToastUtil
import com.quavatro.ingkee.logger.Logger
import app.share.ShareUserData
import app.api.v1.BlockService
import app.api.v1.ReportService
import app.viewmodel.ViewModelHelper
import com.cynorex.network.BaseModel

import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.http.ApiCommonReportParam
import com.galleza.lovemeet.http.ApiUserBlackStatParam
import com.galleza.lovemeet.http.BlackStat
import com.galleza.lovemeet.http.UserShareBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.viewmodel.BlockUserViewModel
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.common.widget.view.ShareUserDialog

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

class PBlockReport(private val userId: Int, private val activity: FragmentActivity) {
    private val resources = activity.resources
    /**
     * Obtained through ViewModelHelper with the application context rather than the activity.
     */
    private val mBlockViewModel: BlockUserViewModel
    private var share: UserShareBean? = null
    /**
     * Stays false until loadBlockStatus or a block action changes it, so a menu opened before the
     * status arrives offers to block.
     */
    private var isBlockUser = false

    init {
        mBlockViewModel = ViewModelHelper.of(GlobalContext.application)
                .get(BlockUserViewModel::class.java)
    }

    fun showReportUserDialog() {
        val items = ArrayList<String>()
        items.add(resources.getString(R.string.share))
        items.add(resources.getString(R.string.report))
        if(isBlockUser) {
            items.add(resources.getString(R.string.lbl_del_block_user))
        } else {
            items.add(resources.getString(R.string.lbl_block_user))
        }
        // The when below maps positions to actions: 0 shares, 1 reports, 2 blocks or unblocks.
        // Reordering the items list without changing these indices would run the wrong action.
        IkBottomSheetDialog.MenuBuilder(activity)
            .setItems(items, IkBottomSheetDialog.OnMenuItemClickListener { dialog, which ->
                when (which) {
                    0 -> shareUser(userId)
                    1 -> reportUser(userId)
                    2 -> blockUser(userId)
                }
                // The sheet closes after every choice, even after a follow-up dialog has been
                // opened.
                dialog.dismiss()
            })
            .setNegativeButton(resources.getString(R.string.str_cancel), null)
            .create()
            .show()
    }

    private fun shareUser(uid: Int) {
        // Copied into a local so the null check smart-casts; share stays null until
        // setShareUserData runs.
        val data = share
        if (data == null) {
            ToastUtil.show("没有请求到分享数据")
            return
        }
        val userModel = UserModelRepositoryGlue.get(uid)
        val entity = userModel.getUser()
        if (entity != null) {
            // Fills the templates: {nick} in the title becomes the user's nick, and {uid} in the
            // URL becomes the id. For example, "profile?id={uid}" with uid 42 becomes
            // "profile?id=42".
            val userData = ShareUserData(data.title.replace("{nick}", entity.nick),
                    data.content,
                    entity.portrait,
                    data.url.replace("{uid}", "$uid"),
                    uid)
            val shareDialog = ShareUserDialog(activity, userData)
            shareDialog.show()
        } else {
            ToastUtil.show("没有请求到用户数据")
        }
    }

    fun loadBlockStatus() {
        val blockViewModel = ViewModelHelper.of(GlobalContext.application)
                .get(BlockUserViewModel::class.java)
        // Sets a local value at once so the menu has a flag before the network reply arrives.
        isBlockUser = blockViewModel.isBlock(userId)

        RetrofitManager.request(
                BlockService::class.java,
                {blockService -> blockService.getBlackStat(ApiUserBlackStatParam(listOf(userId)))},
                {response ->
                    isBlockUser = response.data?.user?.get(0)?.stat == BlackStat.BLACKLIST.value
                },
                { Logger.log(makeLogMsg("拉黑状态获取失败")) },
                scope = activity.lifecycleScope)
    }

    /**
     * 举报用户
     */
    private fun reportUser(uid: Int) {
        // The chosen label text is itself sent as the report reason, so items[which] must match
        // the array the sheet shows.
        val items = resources.getStringArray(R.array.report).toList()
        val dialog = IkBottomSheetDialog.MenuTitleBuilder(activity)
                .setItems(
                        items,
                        IkBottomSheetDialog.OnMenuItemClickListener { d, which ->
                            val loadingDialog = IkLoadingDialog.Builder(activity).create()
                            // Lambdas in order: build the call, toast success, handle failure, and
                            // lastly dismiss the loading dialog.
                            RetrofitManager.request(
                                    ReportService::class.java,
                                    { reportService -> reportService.report(ApiCommonReportParam(uid, items[which])) },
                                    { _ ->
                                        ToastUtil.show(resources.getString(R.string.ik_common_report_success)) },
                                    { response ->
                                        if(response.code == 100102) {
                                            ToastUtil.show(response.message)
                                        } else {
                                            ToastUtil.show(resources.getString(R.string.ik_common_report_failed))
                                        }
                                    },
                                    { _ -> loadingDialog.dismiss() },
                                    scope = activity.lifecycleScope)
                            // The sheet is dismissed as soon as the request starts, without
                            // waiting for its result.
                            d.dismiss()
                        })
                .setNegativeButton(resources.getString(R.string.str_cancel), null)
                .create()
        dialog.show()
    }

    /**
     * Must run before the user picks share, or shareUser only toasts and returns.
     */
    fun setShareUserData(bean: UserShareBean) {
        share = bean
    }

    private fun blockUser(userId: Int) {
        // Branches on the cached flag. Both paths confirm with the same message resource and
        // differ only in the title resource.
        if (!isBlockUser) {
            IkAlertDialog.Builder(activity)
                    .setMessage(resources.getString(2131821212))
                    .setTitle(resources.getString(2131821280))
                    .setNegativeButton(resources.getString(R.string.str_cancel), null)
                    .setPositiveButton("确认", DialogInterface.OnClickListener { dialog, which ->
                        val loadingDialog = IkLoadingDialog.Builder(activity).create()
                        // Any non-null result marks the user blocked and closes the loading
                        // dialog. A null result changes nothing.
                        mBlockViewModel.blockUser(userId).observe(activity, Observer<BaseModel<*>> {  ret ->
                            if (ret != null) {
                                isBlockUser = true
                                loadingDialog.dismiss()
                            }
                        })
                        dialog.dismiss()
                    })
                    .show()
        } else {
            IkAlertDialog.Builder(activity)
                    .setMessage(resources.getString(2131821212))
                    .setTitle(resources.getString(2131820621))
                    .setNegativeButton(resources.getString(R.string.str_cancel), null)
                    .setPositiveButton("确认", DialogInterface.OnClickListener { dialog, which ->
                        val loadingDialog = IkLoadingDialog.Builder(activity).create()
                        // Any non-null result clears the blocked flag, so the next menu offers to
                        // block again.
                        mBlockViewModel.delBlockUser(userId).observe(activity, Observer<BaseModel<*>> {  ret ->
                            if (ret != null) {
                                isBlockUser = false
                                loadingDialog.dismiss()
                            }
                        })
                        dialog.dismiss()
                    })
                    .show()
        }

    }

}
