/*
 * Runs voice matching against the server. startMatch sets MATCH_ING and asks the server to start
 * matching after a one-second delay. The server's match-success message then reaches
 * handleMatchMessage, which opens a link alert for the sending user only. stopMatch cancels
 * pending work and asks the server to stop, and sendHeartBeat pings over the long connection. The
 * matchState, matchJob and premiseJob members inherited from BaseMatchModel carry state across
 * these calls, and checkMatchPremise turns a retried premise request into one suspend call.
 */
package com.galleza.lovemeet.link.model

import app.core.common.account.user.UserManager
import app.conn.ConnCommands
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.link.showLinkAlert
import com.galleza.lovemeet.link.VideoLinkOne2OneActivity
import link.api.MatchApi
import com.galleza.lovemeet.link.track.EnterGroupTrack
import app.link.track.send
import com.galleza.lovemeet.makeLogMsg
import network.client.ApiResponse
import com.cynorex.network.RetrofitManager
import com.inke.conn.extend.send.Msg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class VoiceMatchModel : BaseMatchModel<VoiceMatchSucMessage> (

) {

    /**
     * The message is dropped if either user is missing or matching was stopped. A message that
     * arrives while the app is in the background resets the match and forces IDLE, so no alert
     * appears.
     */
    override fun handleMatchMessage(message: VoiceMatchSucMessage) {
        val sendUser = message.sendUser
        val receiverUser = message.receiveUser
        if (sendUser == null || receiverUser == null) {
            Logger.d(makeLogMsg("$tag handleMatchMessage sendUser null or receiveUser null "))
            return
        }
        if (matchState.value == MatchState.IDLE) {// 主动停止了匹配，则结束流程
            Logger.d("$tag handleMatchMessage when MatchState.IDLE")
            return
        }
        if (AppStateComponent.isBackground()) {
            resetMatch(true)
            matchState.value = MatchState.IDLE
            return
        }

        val uid = UserManager.ins().uid

        Logger.d(makeLogMsg("${tag} handleMatchMessage event:sendUser:${sendUser.id}  receiverUser:${receiverUser.id} "))

        // This runs before the LinkAlertManager busy check, so it happens even when that check
        // then drops the message.
        clearLinkState() //还原连麦状态

        if (!LinkAlertManager.isIdle()) { //已经在交友连麦流程中
            Logger.d(makeLogMsg("$tag handleMatchMessage !LinkAlertManager.isIdle() "))
            return
        }

        when {
            // Only the sender opens the alert, posted through handler; the receiver just logs.
            sendUser.id == uid -> {// 发起方
                Logger.d(makeLogMsg("$tag handleMatchMessage boy ${sendUser.id} "))
                handler.post {
                    LinkAlertManager.showLinkAlert(receiverUser.id, true, 2)
                }
            }
            receiverUser.id == uid -> {// 接收方
                Logger.d(makeLogMsg("$tag handleMatchMessage girl ${receiverUser.id} "))
            }
            else -> {
                cancelLinkMatch(false)
                Logger.d(makeLogMsg("$tag handleMatchMessage sendUser!!.id == uid && message.receiveUser.id == uid"))
            }
        }
    }

    override fun handlerWaitLinkTimeOut() {
        cancelLinkMatch(false)
    }

    /**
     * Packs "c.match.heartbeat" with the current uid and sends it as a LOGIN_CMD message.
     */
    override fun sendHeartBeat() {
        val mPortEmitEventSender = portSender()
        val portRequest =
            mPortEmitEventSender.pack("c.match.heartbeat", 0)
        portRequest.put("userid", UserManager.ins().uid)
        val cmdBuilder = Msg.newBuilder(ConnCommands.LOGIN_CMD, portRequest)
        mPortEmitEventSender.send(cmdBuilder.build())
    }

    override fun stopMatch() {
        // A call in any other state returns at once, so a second stop sends no extra request.
        if (matchState.value != MatchState.MATCH_ING) { // 只有ing的时候才能 主动终止匹配
            return
        }
        Logger.tagged(tag, "into MatchState.IDLE")
        matchState.value = MatchState.IDLE
        matchJob?.cancel()
        premiseJob?.cancel()
        RetrofitManager.request(MatchApi::class.java, {
            it.stopMatch()
        }, {
            // A successful response cancels matchJob again and sets IDLE once more.
            matchJob?.cancel()
            matchState.value = MatchState.IDLE
            Logger.tagged(tag, "stopMatch success")
        }, fail = {
            Logger.tagged(tag, "stopMatch fail")
        })
        super.stopMatch()
    }

    override fun startMatch(reStartForce: Boolean, afterStartMatch: () -> Unit) {
        // A forced restart runs even while MATCH_ING; the old matchJob is cancelled first, so only
        // the newest delayed request can run.
        if (reStartForce || matchState.value == MatchState.IDLE) {
            matchState.value = MatchState.MATCH_ING
            matchJob?.cancel()
            // The request takes this coroutine as its scope, so cancelling matchJob during the
            // delay or the request drops it. afterStartMatch and the enter-group track run only on
            // success.
            matchJob = GlobalScope.launch(Dispatchers.Main) {
                delay(1000)// 延迟1秒再请求开始匹配
                RetrofitManager.request(MatchApi::class.java, {
                    it.startMatch()
                }, {
                    Logger.tagged(tag, "into MATCH_ING")
                    matchState.value = MatchState.MATCH_ING
                    afterStartMatch()
                    // 匹配进频道
                    EnterGroupTrack(UserManager.ins().uid.toString()).send()
                }, scope = this)
            }
        }
    }

    /**
     * Cancels any earlier premise job, then suspends until the new job finishes and resumes with
     * its last response. The predicate given to loadModelWithLimitRetry, with limit 3, is true
     * only for code 0 while a link alert is active or VideoLinkOne2OneActivity is showing.
     */
    override suspend fun checkMatchPremise(): ApiResponse<MatchPremiseBean>? {
        premiseJob?.cancel()
        return suspendCoroutine { continuation ->
            var response: ApiResponse<MatchPremiseBean>? = null
            premiseJob = GlobalScope.launch {
                response = loadModelWithLimitRetry(MatchApi::class.java, { it.checkMatchPremise() }, this,
                    3, { response ->
                        if (response!= null && response.code == 0) {
                            return@loadModelWithLimitRetry !LinkAlertManager.isIdle() && !VideoLinkOne2OneActivity.isShowing()
                        }

                        return@loadModelWithLimitRetry false

                    })

            }.also { launched ->
                // A cancelled check yields null, or what the retry gave before it stopped.
                launched.invokeOnCompletion { continuation.resume(response) }
            }
        }
    }
}
