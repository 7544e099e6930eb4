package com.galleza.lovemeet

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.view.PostActionDialog
import app.emulator.DialogUtil
import com.cynorex.network.RetrofitManager
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.http.ApiPostBean
import com.galleza.lovemeet.http.TimelineService
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import lib.common.core.ui.widget.toast.ToastUtil

// The post screen's menus and confirmations for a post.

/** The menu of one's own post: deleting it. */
class MyDynamicActionDialog(private val context: FragmentActivity, private val actionDelete: () -> Unit) {
    fun show() = PostActionDialog(context, true) { action ->
        if (action == 2) {
            actionDelete()
        }
    }.show()
}

/** Asks before a post is deleted; [onDelete] runs on confirm. */
class DeletePostDialog(context: Context, onDelete: () -> Unit) : InkeDialogTwoButton(context) {
    init {
        hideTitle()
        setContent("确认删除该动态?")
        setOnBtnClickListener(object : InkeDialogTwoButton.OnBtnClickListener {
            override fun onLeftBtnClick(dialog: InkeDialogTwoButton) = DialogUtil.dismiss(dialog)

            override fun onRightBtnClick(dialog: InkeDialogTwoButton) {
                DialogUtil.dismiss(dialog)
                onDelete()
            }
        })
    }
}

/** Asks before another user's post is reported, then reports it; a failure shows a toast. */
class ReportPostDialogRxError(context: Context, post: TimelinePostBean) : InkeDialogTwoButton(context) {
    init {
        hideTitle()
        setContent("确认举报该动态?")
        setOnBtnClickListener(object : InkeDialogTwoButton.OnBtnClickListener {
            override fun onLeftBtnClick(dialog: InkeDialogTwoButton) = DialogUtil.dismiss(dialog)

            override fun onRightBtnClick(dialog: InkeDialogTwoButton) {
                RetrofitManager.request(TimelineService::class.java, { it.reportPost(ApiPostBean(post.postId, post.uid)) },
                    fail = { ToastUtil.show("举报动态失败") }, errorHandler = { ToastUtil.show("举报动态失败") })
                DialogUtil.dismiss(dialog)
            }
        })
    }
}
