package com.galleza.lovemeet.link.model

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.cynorex.network.BaseModel
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * A random match of one kind: while its state is MATCH_ING the user waits in the backend's match
 * pool, a heartbeat goes out over the long connection, and a match that brings no call in time
 * ends in [handlerWaitLinkTimeOut]. The call that follows a match reports through
 * [noticeLinkResult]: a linked call ends the match, a failed one puts the user back in the pool.
 */
abstract class BaseMatchModel<T : LinkMessage> {

    private val stateData = MutableLiveData(MatchState.IDLE)

    @get:JvmName("matchStateData")
    val matchState: MutableLiveData<MatchState> get() = stateData
    val state: MutableLiveData<MatchState> get() = stateData

    var matchJob: Job? = null
    var job: Job?
        get() = matchJob
        set(value) {
            matchJob = value
        }
    var premiseJob: Job? = null

    val tag: String get() = javaClass.simpleName
    val handler = Handler(Looper.getMainLooper())
    val portSender by lazy { PortSender() }

    private var linkListener: ((Boolean) -> Unit)? = null

    private val heartBeat = object : Runnable {
        override fun run() {
            sendHeartBeat()
            handler.postDelayed(this, HEART_BEAT_MS)
        }
    }
    private val waitLinkTimeOut = Runnable { handlerWaitLinkTimeOut() }

    init {
        // Entering the pool (again) starts the heartbeat and the wait; leaving it stops both.
        stateData.observeForever {
            handler.removeCallbacks(heartBeat)
            removeWaitTimeout()
            if (it == MatchState.MATCH_ING) {
                handler.post(heartBeat)
                handler.postDelayed(waitLinkTimeOut, WAIT_LINK_MS)
            }
        }
    }

    fun tag() = tag

    fun portSender() = portSender

    fun getMatchState(): MutableLiveData<MatchState> = stateData

    fun setStartLinkListener(listener: ((Boolean) -> Unit)?) {
        linkListener = listener
    }

    abstract fun handleMatchMessage(message: T)

    abstract fun handlerWaitLinkTimeOut()

    abstract fun sendHeartBeat()

    abstract fun startMatch(reStartForce: Boolean = false, afterStartMatch: () -> Unit = {})

    abstract suspend fun checkMatchPremise(): BaseModel<MatchPremiseBean>?

    /** Ends the local side of the match: the start that waits, the heartbeat and the wait. */
    open fun stopMatch() = localStop()

    fun noticeLinkResult(linkResult: Boolean) {
        if (linkResult) {
            stopMatch()
            stateData.value = MatchState.IDLE
        } else if (stateData.value == MatchState.MATCH_ING) {
            restartMatch(false)
        }
        linkListener?.invoke(linkResult)
    }

    fun removeWaitTimeout() {
        handler.removeCallbacks(waitLinkTimeOut)
    }

    fun clearLinkState() = removeWaitTimeout()

    /** Stops matching; with [stopRemote] the backend is told too, else only this side stops. */
    fun stopLocalMatch(stopRemote: Boolean) {
        if (stopRemote) stopMatch() else localStop()
    }

    private fun localStop() {
        matchJob?.cancel()
        premiseJob?.cancel()
        handler.removeCallbacks(heartBeat)
        removeWaitTimeout()
    }

    fun resetMatch(stopRemote: Boolean) = stopLocalMatch(stopRemote)

    /** Leaves the match that brought no call: back into the pool, or with [stop] out of matching. */
    fun restartMatch(stop: Boolean) {
        removeWaitTimeout()
        if (stop) {
            stopMatch()
        } else {
            startMatch(true)
        }
    }

    fun cancelLinkMatch(stop: Boolean) = restartMatch(stop)

    /** Asks [api] up to [limit] times, again a second later while [retryIf] holds for the answer. */
    suspend fun <S, R> loadModelWithLimitRetry(
        api: Class<S>, call: suspend (S) -> R, scope: CoroutineScope, limit: Int, retryIf: (R?) -> Boolean
    ): R? {
        var result: R? = null
        for (i in 1..limit) {
            result = try {
                call(RetrofitManager.createService(api, RetrofitManager.hostOf(api, "")))
            } catch (e: Exception) {
                Logger.error(e, "$tag request failed")
                null
            }
            if (i == limit || !scope.isActive || !retryIf(result)) {
                break
            }
            delay(RETRY_MS)
        }
        return result
    }

    suspend fun <S, R> requestApi(
        api: Class<S>, call: suspend (S) -> R, scope: CoroutineScope, limit: Int, retryIf: (R?) -> Boolean
    ): R? = loadModelWithLimitRetry(api, call, scope, limit, retryIf)

    companion object {
        const val HEART_BEAT_MS = 10_000L
        const val WAIT_LINK_MS = 60_000L
        const val RETRY_MS = 1_000L
    }
}
