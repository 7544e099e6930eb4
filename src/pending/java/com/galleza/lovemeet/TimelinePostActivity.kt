package com.galleza.lovemeet

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.account.manager.UserManager
import app.base.ui.toast.ToastUtil
import app.base.view.click.ClickDebouncer
import app.common.util.attachView
import app.emulator.DialogUtil
import app.user.data.SocialRepository
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.http.ApiPostBean
import com.galleza.lovemeet.http.TimelineService
import com.galleza.lovemeet.util.reqViewModel
import com.galleza.lovemeet.view.PostActionDialog
import com.cynorex.network.BaseModel
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelinePostActivity : BaseActivity() {

    class FollowClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            // Repeated taps within the debounce window are dropped, so one tap sends at most one
            // follow request.
            if (ClickDebouncer.isFastClick(v)){return}
            GlobalScope.launch(Dispatchers.Main) {
                SocialRepository.followUser(activity.bean.uid).observe(activity, Observer {
                    // A null result is ignored; only a true result disables the button and records
                    // the follow locally, so a failed request leaves it clickable for a retry.
                    if (it ?: return@Observer) {
                        activity.findViewById<TextView>(R.id.title_user_follow).isEnabled=false
                        activity.findViewById<TextView>(R.id.title_user_follow).setText(2131821272)
                        activity.me.followUser(activity.bean.uid)
                    }
                })
            }.attachView(v)
        }
    }

    class MoreClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            if (ClickDebouncer.isFastClick(v)){return}
            //创建弹框，创建监听
            GlobalScope.launch(Dispatchers.Main) {
                // The coroutine runs after the tap returns, so the activity may already be
                // closing; no dialog is built on a finishing or destroyed activity.
                if (activity.isFinishing || activity.isDestroyed){return@launch}
                // The flag is true only when the post's author is the signed-in user.
                PostActionDialog(activity, activity.bean.uid == UserManager.ins().uid) { action ->
                    if (activity.isFinishing || activity.isDestroyed){return@PostActionDialog}
                    // Action 1 asks to confirm a report and action 2 asks to confirm a deletion;
                    // any other value does nothing.
                    if (action == 1) {
                        val dialog = InkeDialogTwoButton(activity)
                        dialog.hideTitle()
                        dialog.setContent("确认举报该动态?")
                        val confirmText = ""
                        if (confirmText.isNotBlank()) {
                            dialog.setConfirmText(confirmText)
                        }
                        dialog.setOnBtnClickListener(object : InkeDialogTwoButton.OnDialogBtnClickListener {
                            override fun onLeftBtnClicked(dialog: InkeDialogTwoButton?) {
                                DialogUtil.dismiss(dialog)
                            }

                            override fun onRightBtnClicked(dialog: InkeDialogTwoButton?) {
                                // The request starts before the dialog closes; success has no
                                // visible effect and only failures show a toast.
                                activity.reqViewModel(
                                    TimelineService::class.java,
                                    { it.reportPost(ApiPostBean(activity.bean.postId, activity.bean.uid)) },
                                    { },
                                    { ToastUtil.show("删除动态失败") },
                                    onError = { ToastUtil.show("删除动态失败") }
                                )
                                DialogUtil.dismiss(dialog)
                            }

                        })
                        DialogUtil.show(dialog)
                    } else if (action == 2) {
                        val dialog = InkeDialogTwoButton(activity)
                        dialog.hideTitle()
                        dialog.setContent("确认删除该动态?")
                        val confirmText = ""
                        if (confirmText.isNotBlank()) {
                            dialog.setConfirmText(confirmText)
                        }
                        dialog.setOnBtnClickListener(object : InkeDialogTwoButton.OnDialogBtnClickListener {
                            override fun onLeftBtnClicked(dialog: InkeDialogTwoButton?) {
                                DialogUtil.dismiss(dialog)
                            }

                            override fun onRightBtnClicked(dialog: InkeDialogTwoButton?) {
                                activity.reqViewModel(
                                    TimelineService::class.java,
                                    { it.deletePost(ApiPostBean(activity.bean.postId, activity.bean.uid)) },
                                    { },
                                    DeletePostFailedToast,
                                    onError = DeletePostErrorToast
                                )
                                DialogUtil.dismiss(dialog)
                            }

                        })
                        DialogUtil.show(dialog)
                    }
                }.show()
            }.attachView(v)
        }

    }

    /**
     * A shared callback for a delete response the server rejects.
     */
    internal object DeletePostFailedToast : (BaseModel<*>) -> Unit {
        override fun invoke(it: BaseModel<*>) {
            ToastUtil.show("删除动态失败")
        }
    }

    /**
     * A shared callback for a delete request that throws before a response arrives.
     */
    internal object DeletePostErrorToast : (Exception) -> Unit {
        override fun invoke(it: Exception) {
            ToastUtil.show("删除动态失败")
        }
    }


}
