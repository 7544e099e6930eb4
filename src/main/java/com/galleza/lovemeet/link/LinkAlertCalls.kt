package com.galleza.lovemeet.link

import android.content.DialogInterface
import android.view.Gravity
import app.emulator.DialogUtil
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.link.model.CallCancelMessage
import com.galleza.lovemeet.link.model.CallTimeoutMessage
import com.galleza.lovemeet.link.model.CallingRespCode
import com.galleza.lovemeet.link.model.LinkDispatcher
import com.galleza.lovemeet.link.model.LinkDispatcherCallback
import com.galleza.lovemeet.link.model.LinkMessage
import com.galleza.lovemeet.link.model.PortReceiver
import com.galleza.lovemeet.observeResult
import com.quavatro.ingkee.network.http.DefaultSubscriber
import lib.common.core.ui.widget.toast.ToastUtil
import link.api.apiCallingCall
import link.api.apiCallingRespCall
import rx.android.schedulers.AndroidSchedulers

/**
 * A voice match made this user the caller of [uid]: the call of [type] goes out at once and
 * its answer opens the voice call; a failed call only reports back to the match.
 */
fun LinkAlertManager.showLinkAlert(uid: Int, isCaller: Boolean, type: Int) {
    if (!isCaller) return
    startLink()
    apiCallingCall(uid, type).observeResult {
        val activity = AppStateComponent.topActivity ?: return@observeResult
        if (it.isSuccess && it.data?.success == 0) {
            LinkOne2OneActivity.Builder(activity, 1).start()
        } else {
            requestQuitBack()
            ToastUtil.show(it.data?.failMsg ?: it.errorMessage)
        }
    }
}

/**
 * A voice call waits for this user ([isMatch] when a voice match placed it): [title] names it; the
 * answer goes to the server, and an accepted call opens the voice call. The call's end while it
 * waits (the caller cancels, or it times out) closes it, as it closes the video call's screen.
 */
fun LinkAlertManager.showCallAlert(title: String, isMatch: Boolean) {
    val activity = AppStateComponent.topActivity ?: return
    val type = if (isMatch) 2 else 0
    val alert =
        IkAlertDialog.Builder(activity, R.style.Theme_FullScreenDialogFragment)
            .setCancelable(false)
            .setMessage(title, Gravity.CENTER)
            .setNegativeButton(activity.getString(R.string.link_refuse), true, DialogInterface.OnClickListener { _, _ ->
                apiCallingRespCall(CallingRespCode.REFUSE.ordinal, type)
            })
            .setPositiveButton(activity.getString(R.string.link_accept), true, DialogInterface.OnClickListener { _, _ ->
                startLink()
                apiCallingRespCall(CallingRespCode.ACCEPT.ordinal, type).observeResult {
                    if (it.isSuccess && it.data?.success == 0) {
                        LinkOne2OneActivity.Builder(activity, 2).start()
                    } else {
                        requestQuitBack()
                    }
                }
            })
            .create()
    val receiver = PortReceiver(LinkDispatcherCallback).apply { register() }
    val ended = LinkDispatcher.getInstance().observe(CallCancelMessage::class.java, CallTimeoutMessage::class.java)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : DefaultSubscriber<LinkMessage>("voice call alert end.") {
            override fun onNext(t: LinkMessage) {
                if (t.content.isNotBlank()) ToastUtil.show(t.content)
                DialogUtil.dismiss(alert)
            }
        })
    alert.setOnDismissListener {
        receiver.unregister()
        ended.unsubscribe()
        LinkDispatcher.getInstance().dispose()
    }
    DialogUtil.show(alert)
}
