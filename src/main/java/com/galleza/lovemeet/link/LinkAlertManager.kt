package com.galleza.lovemeet.link

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.report.FloatingManager
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.bean.IMGiftContent
import com.galleza.lovemeet.link.model.CallConnectMessage
import com.galleza.lovemeet.link.model.CallLinkMessage
import com.galleza.lovemeet.link.model.EndMessage
import com.galleza.lovemeet.link.model.LinkDispatcher
import com.galleza.lovemeet.link.model.LinkOne2OneModel
import com.galleza.lovemeet.link.service.UserSimple
import com.galleza.lovemeet.link.view.LinkLinkingView
import com.quavatro.ingkee.network.http.DefaultSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The app's call state. Screens ask it before they start something a call would interrupt (an
 * alert over the screen, recording, the camera, another screen, a match): nothing may start while
 * a video call screen is open.
 */
object LinkAlertManager {

    val instance: LinkAlertManager
        get() = this

    /** No call holds the screen, the microphone or the camera. */
    val canShow: Boolean
        get() = isIdle()

    /** No call is ringing, waiting for an answer or linked. */
    fun isIdle(): Boolean = !VideoLinkOne2OneActivity.isShowing()

    fun canShowAlert(): Boolean = canShow

    fun canUseCamera(): Boolean = canShow

    fun canRecordVoice(): Boolean = canShow

    fun isAlertEnabled(): Boolean = canShow

    fun canNavigate(): Boolean = canShow

    fun checkLinkEnabled(): Boolean = canShow

    fun canMatch(): Boolean = canShow

    /** A call holds the screen now. */
    fun isLinking(): Boolean = !canShow

    /** Someone is signed in, so logging out or cancelling the account means something. */
    fun isLoggedIn(): Boolean = UserManager.ins().isLogin

    /** [action] is what a call would interrupt; no call screen calls it back. */
    fun request(action: () -> Unit) {}

    /** The voice call in progress: its users, mute and speaker, time and voice levels. */
    var linkInfoModel: LinkOne2OneModel? = null

    /** The other user of the voice call, once the call's info has come. */
    var linkInfoLiveData: MutableLiveData<UserSimple>? = null

    private var infoCallback: ((UserSimple) -> Unit)? = null

    /** [callback] is told the other user when the call's info comes after the call screen opened. */
    fun setCallback(callback: ((UserSimple) -> Unit)?) {
        infoCallback = callback
    }

    /** A gift the other user sent in the voice call. */
    val giftReceivedLiveData = MutableLiveData<IMGiftContent?>()

    /** The voice call ended because its time ran out. */
    var isTimeOut = false

    val isInLink: Boolean
        get() = linkInfoModel != null

    fun currentLinkModel(): LinkOne2OneModel? = linkInfoModel

    private var alertShowing = false

    /** An incoming or outgoing call alert is over the screen. */
    fun isAlertShowing(): Boolean = alertShowing

    /** The speaker and mute choices of the voice call, kept while its screen is closed. */
    var lastSpeakerOpen = true
    var lastMuteOpen = false

    fun saveState(speakerOpen: Boolean, muteOpen: Boolean) {
        lastSpeakerOpen = speakerOpen
        lastMuteOpen = muteOpen
    }

    fun setLastLinkSpeakerMuteState(speakerOpen: Boolean, muteOpen: Boolean) = saveState(speakerOpen, muteOpen)

    /** The voice call's floating view, over the other screens while the call's screen is left. */
    internal var floatView: LinkLinkingView? = null

    /** The call's screen is left while the call goes on: its floating view (time, tap back) shows. */
    fun showFloatView(context: Context, from: Int) {
        hideFloatView()
        floatView = LinkLinkingView(context).apply {
            this.from = from
            linkSpeakerOpen = lastSpeakerOpen
            linkMuteOpen = lastMuteOpen
            resetArg()
            FloatingManager.addFloatingView(this)
        }
    }

    /** The floating view was tapped: it goes, as the call's screen opens again. */
    fun onFloatViewClick() = hideFloatView()

    private fun hideFloatView() {
        floatView?.let { FloatingManager.removeFloatingView(it) }
        floatView = null
    }

    private var linkEvents: Subscription? = null

    /**
     * A voice call goes out or is answered: its model listens to the long connection before the
     * call's info comes, takes the live and users from it, joins the link and starts the timer
     * once linked, and leaves when the call ends.
     */
    fun startLink() {
        requestQuitBack()
        val model = LinkOne2OneModel()
        linkInfoModel = model
        linkEvents = LinkDispatcher.getInstance()
            .observe(CallLinkMessage::class.java, CallConnectMessage::class.java, EndMessage::class.java)
            // the live is taken as the info arrives, so the live's own events right after it are kept
            .doOnNext { if (it is CallLinkMessage) model.matchSuccess(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                when (it) {
                    is CallLinkMessage -> {
                        model.foreground()
                        model.bindData(it)
                        it.taUser?.let { user ->
                            linkInfoLiveData = MutableLiveData(user)
                            infoCallback?.invoke(user)
                        }
                    }
                    is CallConnectMessage -> model.enterSuccess(it)
                    is EndMessage -> requestQuitBack()
                }
            }
            .subscribe(DefaultSubscriber("voice call events."))
    }

    /** The user hangs up the voice call: the model leaves the call and is dropped. */
    fun requestQuitBack() {
        hideFloatView()
        linkEvents?.unsubscribe()
        linkEvents = null
        linkInfoModel?.quit()
        linkInfoModel = null
        linkInfoLiveData = null
    }

    /** The voice call whose time ran out is closed. */
    fun timeOutQuitBack() {
        requestQuitBack()
        isTimeOut = false
    }
}
