/*
 * Accepts an incoming one-to-one video call when tapped: it sends an accept response from a
 * main-thread coroutine and reacts to the returned success code, cancelling the activity's
 * auto-hangup on 0, opening the recharge dialog on 5 and showing a failure toast otherwise.
 */
package com.galleza.lovemeet.link

import android.view.View
import android.widget.TextView
import lib.common.core.ui.widget.toast.ToastUtil
import app.base.ui.view.click.util.ClickDebouncer
import link.api.apiCallingRespCall
import app.common.util.attachView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.model.CallingRespCode
import com.galleza.lovemeet.observeResult
import com.galleza.lovemeet.user.charge.UserChargeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AcceptCallClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that come too quickly after the last one are dropped, so one tap sends one accept
        // request.
        if (ClickDebouncer.isFastClick(v)) return

        attachView(GlobalScope.launch(Dispatchers.Main) {
            apiCallingRespCall(CallingRespCode.ACCEPT.ordinal, 1).observeResult { result ->
                if (!result.isSuccess) return@observeResult
                when (result.data()?.success) {
                    0 -> {
                        activity.findViewById<TextView>(R.id.link_hangup).removeCallbacks(activity.autoHangupTask)
                    }
                    5 -> { // 余额不足
                        UserChargeDialog(activity, "3").show()
                        ToastUtil.show("金币不足，请先充值哦")
                    }
                    else -> {
                        // The server's own failure message is shown when present, with a fixed
                        // text as the fallback.
                        ToastUtil.show(result.data()?.failMsg ?: "接收视频通话邀请失败")
                    }
                }
            }
        }, v)
    }

}
