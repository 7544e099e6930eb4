/*
 * Shows a bottom dialog for sharing a user's web link to QQ, QZone, WeChat or WeChat Moments.
 * buildContentLayout inflates the layout, then wires each button through the same steps: drop
 * rapid repeat taps, then run the action in a main-thread coroutine tied to the tapped view. Each
 * share button calls shareWith with its own target, which builds the web share parameters from
 * data and passes them to the global share client. The client's callbacks close the dialog on
 * success and log every result.
 */
package com.quavatro.ingkee.common.widget.view

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.view.BottomBaseDialog
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.quavatro.ingkee.base.share.core.ShareManager
import com.quavatro.ingkee.base.share.core.shareparam.ShareWebParam
import lib.common.core.ui.widget.toast.ToastUtil
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.base.env.EnvUtils
import app.core.common.account.user.UserManager
import app.common.util.attachView
import app.share.ShareUserData

class ShareUserDialog(act: FragmentActivity, val data: ShareUserData) : BottomBaseDialog(act) {

    /**
     * Inflation must come first, because the lazy view fields below look up their views in the
     * content view only on their first access.
     */
    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.gl_share_user, parent)

        parent.setOnClickListener {
            // A tap that ClickDebouncer reports as too fast returns here, before any coroutine is
            // launched, so a double tap cannot start two shares.
            if (ClickDebouncer.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Clicks on the container itself do nothing
            }.attachView(it)
        }

        cancel.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                dismissDialog()
            }.attachView(it)
        }

        qqLayout.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                shareWith(ShareTarget.QQ)
            }.attachView(it)
        }

        qzoneLayout.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                shareWith(ShareTarget.QZONE)
            }.attachView(it)
        }

        wechatLayout.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                shareWith(ShareTarget.WEIXIN)
            }.attachView(it)
        }

        momentLayout.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                shareWith(ShareTarget.WEIXIN_MONMENT)
            }.attachView(it)
        }
    }

    /**
     * Each lookup runs once, on first access, which happens in buildContentLayout after inflation;
     * touching these fields before the layout exists would look up views that are not there yet.
     */
    private val qqLayout: LinearLayout by lazy { contentView().findViewById<LinearLayout>(R.id.qq_layout) }

    private val qzoneLayout: LinearLayout by lazy { contentView().findViewById<LinearLayout>(R.id.qzone_layout) }

    private val wechatLayout: LinearLayout by lazy { contentView().findViewById<LinearLayout>(R.id.wechat_layout) }

    private val momentLayout: LinearLayout by lazy { contentView().findViewById<LinearLayout>(R.id.moment_layout) }

    private val cancel: TextView by lazy { contentView().findViewById<TextView>(R.id.cancel) }

    private fun shareWith(target: ShareTarget) {
        // The channel, app version, share target and current user id are added to data.url as
        // extra query parameters. Because they start with "&", data.url should already contain a
        // "?" query part.
        val param = ShareWebParam(
            data.title,
            data.content,
            data.url + "&cc=${EnvUtils.channel()}&cv=${EnvUtils.version()}&share_channel=$target&share_id=${UserManager.ins().uid}"
        ).apply {
            image = ShareImage(data.icon)
        }

        ShareClients.getGlobalShareClient().share(hostActivity, target, param, object : ShareManager.ShareListener {
            override fun onShareSuccess(tag: ShareTarget) {
                // Success closes the dialog by clicking cancel, so it goes through the same
                // debounce and dismissDialog path as a user tap.
                cancel.performClick()
            }

            override fun onShareResult(tag: ShareTarget, result: Int, error: Throwable?) {
                // Every result is logged with its target, code and error, including codes that
                // have no toast.
                Logger.log(makeLogMsg("type=$tag, code=$result, error=$error"))
                // Only codes 200, 201 and 202 show a toast; any other code is only logged.
                when (result) {
                    200 -> ToastUtil.show("分享成功")
                    201 -> ToastUtil.show("分享取消")
                    202 -> ToastUtil.show("分享失败")
                }
            }
        })
    }
}
