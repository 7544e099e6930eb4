/*
 * Shows a bottom sheet for sending the invite in `data` to one of several share targets, or
 * turning its url into a QR code image. Each share row builds a web share parameter from `data`
 * and hands it to the global share client, whose listener turns result codes into feedback. The QR
 * row renders the code off the main thread into a file named from the url, then opens the nested
 * `QRCodeDialog` on the main thread. That dialog gets this sheet as its state listener, so
 * `onState` closes the sheet when it receives `STATE_SHOW`.
 */
package com.quavatro.ingkee.common.widget.view

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.R
import com.galleza.lovemeet.makeLogMsg
import app.common.util.attachView
import app.share.InviteUserData
import com.galleza.lovemeet.view.BottomBaseDialog
import app.ui.loading.IDialogStateListener
import com.quavatro.ingkee.base.share.core.ShareManager
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage
import com.quavatro.ingkee.base.share.core.shareparam.ShareWebParam
import lib.common.core.ui.widget.toast.ToastUtil
import app.storage.StoragePaths
import com.quavatro.ingkee.common.util.GalleryUtil
import app.emulator.SecretUtil
import sdk.core.common.ui.screen.ScreenUtil
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class InviteUserDialog(act: FragmentActivity, val data: InviteUserData) : BottomBaseDialog(act), IDialogStateListener {
    /**
     * These lazy views are looked up in `contentView()`, so they should first be touched after
     * `buildContentLayout` has inflated the layout.
     */
    private val cancel by lazy {
        contentView().findViewById<TextView>(R.id.cancel_btn)
    }
    private val qq by lazy {
        contentView().findViewById<LinearLayout>(R.id.qq)
    }
    private val qzone by lazy {
        contentView().findViewById<LinearLayout>(R.id.qzone)
    }
    private val wechat by lazy {
        contentView().findViewById<LinearLayout>(R.id.wechat)
    }
    private val moment by lazy {
        contentView().findViewById<LinearLayout>(R.id.moment)
    }
    private val clipboard by lazy {
        contentView().findViewById<LinearLayout>(R.id.clipboard)
    }
    private val qr by lazy {
        contentView().findViewById<LinearLayout>(R.id.qr)
    }
    private val path by lazy {
        // The same url always yields the same file name, so each regeneration for one invite
        // writes to the same path. The path is computed once per dialog instance.
        File(StoragePaths.getNewImageDir(), "${SecretUtil.encodeName(data.url)}.png").absolutePath
    }

    companion object {}

    /** The QR code dialog has come up in this sheet's place: the sheet closes. */
    override fun onState(state: Int) {
        // `performClick` runs the cancel listener set in `buildContentLayout`, which calls
        // `dismiss()`.
        if (state == STATE_SHOW) cancel.performClick()
    }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_invite_user, parent)
        // Giving the container a listener that does nothing makes it clickable, so taps on it are
        // consumed there.
        parent.setOnClickListener {
        }
        cancel.setOnClickListener {
            dismiss()
        }
        qq.setOnClickListener {
            shareWith(ShareTarget.QQ)
        }
        qzone.setOnClickListener {
            shareWith(ShareTarget.QZONE)
        }
        wechat.setOnClickListener {
            shareWith(ShareTarget.WEIXIN)
        }
        moment.setOnClickListener {
            shareWith(ShareTarget.WEIXIN_MONMENT)
        }
        clipboard.setOnClickListener {
            shareWith(ShareTarget.COPY_LINK)
        }
        qr.setOnClickListener {
            genQRCode()
        }
    }

    private fun shareWith(target: ShareTarget) {
        // A fresh parameter is built on every tap from the title, content, url and icon in `data`.
        val shareParam = ShareWebParam(data.title, data.content, data.url).apply {
            image = ShareImage(data.icon)
        }
        ShareClients.getGlobalShareClient().share(hostActivity, target, shareParam, object : ShareManager.ShareListener {
            override fun onShareResult(shareTarget: ShareTarget?, code: Int, error: Throwable?) {
                Logger.i(makeLogMsg("type=$shareTarget, code=$code, error=$error"))
                // Codes other than 200, 201 and 202 are only logged.
                when (code) {
                    200 -> {
                        // This checks the requested `target`, not the `shareTarget` passed back.
                        // Copying the link shows an alert that must be confirmed instead of a
                        // toast.
                        if (target == ShareTarget.COPY_LINK) {
                            IkAlertDialog.Builder(hostActivity).setMessage("复制成功！\n赶快发送给朋友下载赚钱吧～", Gravity.CENTER)
                                    .setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
                                    .show()
                        } else {
                            ToastUtil.show("分享成功")
                        }
                    }
                    201 -> ToastUtil.show("分享取消")
                    202 -> ToastUtil.show("分享失败")
                }
            }

            override fun onShareSuccess(shareTarget: ShareTarget?) {
                // A successful share closes the sheet through the cancel button's listener.
                cancel.performClick()
            }
        })
    }

    private fun genQRCode() {
        // Inside `launch`, `this` is the coroutine scope, so the sheet is captured here to act as
        // the QR dialog's state listener.
        val alive = this
        GlobalScope.launch(Dispatchers.IO) {
            GenQRCodeTask(data.url, path).execute()
            withContext(Dispatchers.Main) {
                // This runs only after `execute()` returns on the IO thread. The dialog is created
                // on `Main` because it touches views.
                QRCodeDialog(path, hostActivity, alive).show()
            }
        }.attachView(contentView())
    }

    /**
     * The listener is handed to the base dialog. In this file's use it is the invite sheet.
     */
    class QRCodeDialog(val path: String, act: FragmentActivity, listener: IDialogStateListener) : BottomBaseDialog(act, listener) {

        private val qr by lazy {
            contentView().findViewById<SafetySimpleDraweeView>(R.id.qr_code)
        }
        private val save by lazy {
            contentView().findViewById<FrameLayout>(R.id.save_btn)
        }
        private val close by lazy {
            contentView().findViewById<ImageView>(R.id.close_btn)
        }

        override fun getShowAnimation(): Animation {
            // Show and dismiss both load `no_anim`, so the dialog appears and disappears without
            // the base sheet's motion.
            return AnimationUtils.loadAnimation(context, R.anim.no_anim)
        }

        override fun getDismissAnimation(): Animation {
            return AnimationUtils.loadAnimation(context, R.anim.no_anim)
        }

        override fun isClickParentDismiss(): Boolean {
            // Returning false means a tap outside the content does not dismiss the dialog.
            return false
        }

        override fun isStatusBarColorTransparent(): Boolean {
            return true
        }

        override fun buildContentLayout(parent: FrameLayout) {
            View.inflate(parent.context, R.layout.dialog_qr, parent)
            qr.setImageURI("file://$path")
            close.setOnClickListener {
                dismiss()
            }
            save.setOnClickListener {
                insertQRCode()
            }
        }

        override fun configParam(dialog: Dialog?) {
            dialog?.window?.run {
                decorView.setPadding(0, 0, 0, 0)
                attributes.apply {
                    gravity = Gravity.CENTER
                    dimAmount = 0.6f
                    // The dialog takes the short screen side as width and the long one as height
                    val w = ScreenUtil.screenWidth(context)
                    val h = ScreenUtil.screenHeight(context)
                    // On a 1080×2340 portrait screen, width = 1080 and height = 2340. On a
                    // 2340×1080 landscape screen, the same values come out.
                    width = if (w < h) w else h
                    height = if (w < h) h else w
                    // Assigning the edited params back to the window is what applies the gravity,
                    // dim amount and size.
                    this@run.attributes = this
                }
            }
        }

        private fun insertQRCode() {
            // The dialog closes before the image at `path` is copied into the system gallery and
            // the confirmation toast is shown.
            close.performClick()
            GalleryUtil.insertImage(requireContext(), path)
            ToastUtil.show("邀请码已保存至系统相册")
        }
    }
}
