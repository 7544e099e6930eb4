/*
 * Runs the video random-match flow. startMatch sets the state to MATCH_ING and, after a one-second
 * delay on the main thread, asks the match API to start. stopMatch acts only while matching: it
 * resets the state to IDLE and cancels that delayed job. sendHeartBeat pushes heartbeats over the
 * connection port. Each VideoMatchSucMessage is checked in turn, and when the current user is the
 * sender, a call to the receiver is posted to the handler. That call checks camera and audio
 * permissions and then branches on the API result codes. checkMatchPremise turns a GlobalScope
 * request into a suspend result.
 */
package com.galleza.lovemeet.link.model

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.core.common.account.user.UserManager
import app.conn.ConnCommands
import com.quavatro.ingkee.logger.Logger
import lib.base.common.core.utils.AppContext
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.MaleLimitDialogActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.link.VideoLinkOne2OneActivity
import com.galleza.lovemeet.link.track.EnterVideoGroupTrack
import app.link.track.send
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.observeResult
import com.galleza.lovemeet.user.charge.UserChargeDialog
import com.galleza.lovemeet.view.MessagePhoneDialog
import com.cynorex.network.BaseModel
import com.cynorex.network.RetrofitManager
import com.inke.conn.extend.send.Msg
import link.api.MatchApi as MatchApiService
import link.api.apiCallingCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class VideoMatchModel : BaseMatchModel<VideoMatchSucMessage>() {

    /**
     * A wait-link timeout calls restartMatch with false rather than a forced restart.
     */
    override fun handlerWaitLinkTimeOut() {
        restartMatch(false)
    }

    override fun sendHeartBeat() {
        // This local extension keeps heartbeat packing inside this method. The version defaults to
        // 0, and the current uid is added to the packed JSON before it is sent with the video
        // heartbeat command.
        fun PortSender.matchHeartBeat(version: Long = 0) {
            val json = pack("c.video.match.heartbeat", version)
            json.put("userid", UserManager.ins().uid)
            send(Msg.newBuilder(ConnCommands.EnterVideoMatchHeartBeatCmd, json).build())
        }
        portSender.matchHeartBeat()
    }

    override fun stopMatch() {
        // Calling stop while not MATCH_ING does nothing, so the stop request and super.stopMatch
        // run only from a matching state.
        if (state.value != MatchState.MATCH_ING) {
            return
        }
        Logger.d(tag(), "into MatchState.IDLE")
        // The state becomes IDLE and the job is cancelled before the network call, so a start
        // still inside its one-second delay never reaches the API.
        state.value = MatchState.IDLE
        job?.cancel()
        RetrofitManager.start(
            MatchApiService::class.java,
            { it.stopVideoMatch() },
            {
                state.value = MatchState.IDLE
                Logger.d(tag(), "stopMatch success")
            },
            fail = {
                Logger.d(tag(), "stopMatch fail")
            }
        )
        super.stopMatch()
    }

    override fun handleMatchMessage(message: VideoMatchSucMessage) {

        val sendUser = message.sendUser
        //男
        val receiveUser = message.receiveUser
        //女
        if (sendUser == null || receiveUser == null) {
            Logger.i(makeLogMsg("${tag()} handleMatchMessage sendUser null or receiveUser null "))
            return
        }

        // Messages that arrive after matching has stopped are ignored.
        if (state.value == MatchState.IDLE) {
            Logger.i("${tag()} handleMatchMessage when MatchState.IDLE")
            return
        }

        // While the app is in the background, the local match is stopped and the state is forced
        // to IDLE instead of linking.
        if (AppStateComponent.isBackground()) {
            stopLocalMatch(true)
            state.value = MatchState.IDLE
            return
        }

        val uid = UserManager.ins().uid

        Logger.i(
            makeLogMsg(
                ("${tag()} handleMatchMessage event" +
                        ":sendUser:" + sendUser.id
                        + "  me:" + receiveUser.id + " ")
            )
        )

        // removeWaitTimeout runs before the LinkAlertManager check, so it still runs when the
        // message is dropped there.
        removeWaitTimeout()

        if (!LinkAlertManager.isIdle()) {
            Logger.i(makeLogMsg("${tag()} handleMatchMessage !LinkAlertManager.isIdle() "))
            return
        }

        when {
            // Only the sending side places the call. It is posted to handler, so the activity
            // lookup and any dialogs run on that handler's thread.
            sendUser.id == uid -> {
                Logger.i(makeLogMsg("${tag()} handleMatchMessage boy ${sendUser.id} "))
                handler.post {
                    startVideoLink(receiveUser.id)
                }
            }

            // The receiving user takes no action in this method.
            receiveUser.id == uid -> {

                Logger.i(makeLogMsg("${tag()} handleMatchMessage girl ${receiveUser.id} "))

            }

            else -> {
                // Neither id matches the current user, so matching restarts without force.
                restartMatch(false)
                Logger.i(makeLogMsg("${tag()} handleMatchMessage sendUser!!.id == uid && message.receiveUser.id == uid"))
            }
        }
    }

    override fun startMatch(reStartForce: Boolean, afterStartMatch: () -> Unit) {

        // With reStartForce true, matching starts even while already MATCH_ING. With false, it
        // starts only from IDLE, so a repeated call while matching is a no-op.
        if (reStartForce || state.value == MatchState.IDLE) {
            // The state is set before the delay, which lets stopMatch, which acts only in
            // MATCH_ING, cancel the job during the one-second wait.
            state.value = MatchState.MATCH_ING
            job?.cancel()
            job = GlobalScope.launch(Dispatchers.Main) {
                delay(1000)
                RetrofitManager.start(
                    MatchApiService::class.java,
                    { it.startVideoMatch() },
                    {
                        Logger.d(tag(), "into MATCH_ING")

                        state.value = MatchState.MATCH_ING
                        // afterStartMatch and the enter-group tracking event run only in the
                        // success callback of the start request.
                        afterStartMatch()

                        EnterVideoGroupTrack(UserManager.ins().uid.toString()).send()

                    }, scope = this
                )
            }

        }
    }

    private fun startVideoLink(uid: Int) {
        val activity = AppStateComponent.instance.topActivity
        // The method uses the current top activity and returns at once if there is none or it is
        // finishing or destroyed.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // If either permission is missing, both are requested with request code 2 and no call
            // is placed.
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                ), 2
            )
        } else {
            // This places the call to uid with the second argument 3 and handles the outcome in
            // the observeResult callback.
            apiCallingCall(uid, 3).observeResult {
                // A 5003 code on the outer response opens MaleLimitDialogActivity before success
                // is checked. Other failures show the server message, or the network-unavailable
                // string when that message is null or blank.
                if (it.code == 5003) {
                    MaleLimitDialogActivity.LaunchBuilder(activity, it.errorMessage).launch()
                } else if (!it.success) {
                    ToastUtil.show(
                        it.errorMessage.let { str ->
                            if (str.isNullOrBlank()) AppContext.getString(R.string.network_unavailable) else str
                        }
                    )
                } else if (!activity.isFinishing && !activity.isDestroyed) {
                    // The nested data.success value picks the result: 0 opens the one-to-one link
                    // activity, 4 the message-phone dialog, 5 a toast plus the charge dialog, and
                    // 5003 the limit dialog. Any other value, including null data, shows failMsg
                    // or a fixed fallback text.
                    when (it.data?.success) {
                        0 -> {
                            VideoLinkOne2OneActivity.Launcher(
                                activity,
                                uid,
                                1,
                                true
                            ).launch()
                        }
                        4 -> {
                            MessagePhoneDialog(
                                activity as FragmentActivity,
                                1,
                                uid
                            ).show()
                        }
                        5 -> {
                            ToastUtil.show("金币不足，请先充值哦")
                            UserChargeDialog(activity as FragmentActivity).show()
                        }
                        5003 -> {
                            MaleLimitDialogActivity.LaunchBuilder(activity, it.errorMessage).launch()
                        }
                        else -> {
                            ToastUtil.show(it.data?.failMsg ?: "发起邀请失败")
                        }
                    }
                }
            }
        }
    }

    override suspend fun checkMatchPremise(): BaseModel<MatchPremiseBean>? {
        // An earlier premise check that is still running is cancelled first, so premiseJob holds
        // only the latest one.
        premiseJob?.cancel()
        // The continuation resumes exactly once, from the job's completion handler, with whatever
        // result holds at that moment.
        return suspendCoroutine { continuation ->
            var result: BaseModel<MatchPremiseBean>? = null
            premiseJob = GlobalScope.launch {
                // requestApi gets the launched scope, the number 3 and a predicate over the
                // response. result is set only if requestApi returns.
                result = requestApi(
                    MatchApiService::class.java,
                    { it.checkVideoMatchPremise() },
                    this,
                    3,
                    {
                        it != null && it.code == 0
                                && !LinkAlertManager.isIdle() && !VideoLinkOne2OneActivity.isLinking()
                    })
            }.also { launched ->
                // The result may be null, as the return type allows; a cancelled check yields null.
                launched.invokeOnCompletion { continuation.resume(result) }
            }
        }
    }
}
