package com.galleza.lovemeet.link

import androidx.lifecycle.MutableLiveData
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.bean.IMGiftContent
import com.galleza.lovemeet.link.model.LinkOne2OneModel
import com.galleza.lovemeet.link.service.UserSimple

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

    /** The user hangs up the voice call: the model leaves the call and is dropped. */
    fun requestQuitBack() {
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
