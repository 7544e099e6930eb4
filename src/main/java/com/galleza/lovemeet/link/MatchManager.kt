/*
 * Routes voice and video matching between two long-lived match models, tracking which one is
 * current so that starting, stopping and incoming messages all reach the same model. Callers go
 * through checkIfCanMatch, which may run a server premise check before opening LinkMatchActivity,
 * and switchMatchModel stops the previous model whenever the current one changes. startMatch and
 * stopMatch register and unregister, as a pair, the port receiver, the login listener and the
 * app-state observer, with hasObserver keeping both calls idempotent. Messages that arrive on the
 * receiver are parsed by obtain into typed messages, then handed to the current model only when
 * their type matches it.
 */
package com.galleza.lovemeet.link

import android.content.DialogInterface
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.link.model.BaseMatchModel
import com.galleza.lovemeet.link.model.IReceiverCallback
import com.galleza.lovemeet.link.model.LinkMessage
import com.galleza.lovemeet.link.model.MatchPremiseBean
import com.galleza.lovemeet.link.model.MatchState
import com.galleza.lovemeet.link.model.PortReceiver
import com.galleza.lovemeet.link.model.VideoMatchModel
import com.galleza.lovemeet.link.model.VideoMatchSucMessage
import com.galleza.lovemeet.link.model.VoiceMatchModel
import com.galleza.lovemeet.link.model.VoiceMatchSucMessage
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.R
import com.cynorex.network.BaseModel
import app.emulator.DialogUtil
import lib.common.core.ui.widget.toast.ToastUtil
import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager
import kotlinx.coroutines.launch
import org.json.JSONObject

object MatchManager : IReceiverCallback {

    const val MATCH_TYPE_VOICE = 1
    const val MATCH_TYPE_VIDEO = 2
    const val TAG = "MatchManager"

    /** A match type: [MATCH_TYPE_VOICE] or [MATCH_TYPE_VIDEO]. */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
    annotation class MatchType

    // Maps an event key to the message class it is parsed into
    private val typeClazz = HashMap<String, Class<out LinkMessage>>().apply {
        this[obtainKeyWith("s.m", "c.match.succ")] = VoiceMatchSucMessage::class.java
        this[obtainKeyWith("s.m", "c.video.match.succ")] =
            VideoMatchSucMessage::class.java
    }

    /**
     * True between observer() and unObserver(), so repeated startMatch calls register each
     * listener once and stopMatch only unregisters what was registered.
     */
    private var hasObserver: Boolean = false
    /**
     * Each model is created once and then reused, so identity checks such as currentMatchModel ==
     * getVoiceMatchModel() compare against the same instance every time.
     */
    private val voiceMatchModelDelegate by lazy { VoiceMatchModel() }
    private val videoMatchModelDelegate by lazy { VideoMatchModel() }
    private val receiverDelegate by lazy { PortReceiver(this) }
    private val appStateDelegate by lazy { Observer<Int> {} }
    private val loginStatusDelegate by lazy { LoginStatusObserver() }
    private var live: String = "0"

    /**
     * Null until switchMatchModel first runs with a known type. While it is null, startMatch,
     * stopMatch and the listener setters do nothing, and checkDirectlyEnterMatch allows either
     * type.
     */
    private var currentMatchModel: BaseMatchModel<*>? = null
    private fun getVoiceMatchModel(): VoiceMatchModel {
        return voiceMatchModelDelegate
    }

    private fun getVideoMatchModel(): VideoMatchModel {
        return videoMatchModelDelegate
    }

    private fun getReceiver(): PortReceiver {
        return receiverDelegate
    }

    private fun getAppState(): Observer<Int> {
        return appStateDelegate
    }

    override fun getLive(): String {
        return live
    }

    fun getCurrentMatchState(): MutableLiveData<MatchState>? {
        return currentMatchModel?.getMatchState()
    }

    fun getVideoMatchState(): MutableLiveData<MatchState> {
        return getVideoMatchModel().getMatchState()
    }

    fun getVoiceMatchState(): MutableLiveData<MatchState> {
        return getVoiceMatchModel().getMatchState()
    }

    /**
     * True only when the video model is current and its state is MATCH_ING. A video model that is
     * current but idle returns false.
     */
    private fun isInVideoMatch(): Boolean {
        if (currentMatchModel == getVideoMatchModel()) {
            return currentMatchModel?.getMatchState()?.value == MatchState.MATCH_ING
        }
        return false
    }

    private fun isInVoiceMatch(): Boolean {
        if (currentMatchModel == getVoiceMatchModel()) {
            return currentMatchModel?.getMatchState()?.value == MatchState.MATCH_ING
        }
        return false
    }

    /**
     * Forwards the link outcome to whichever model is current. It is dropped if none has been
     * chosen yet.
     */
    fun noticeLinkResult(linkResult: Boolean) {
        Logger.info(TAG, "noticeLinkResult: $linkResult")
        currentMatchModel?.noticeLinkResult(linkResult)
    }

    /**
     * Guarded by hasObserver, so calling it twice adds each listener once.
     */
    fun observer() {
        if (hasObserver) {
            return
        }
        hasObserver = true
        getReceiver().register()
        UserManager.getInstance().addLoginStatusListener(getLoginStatus())
        AppStateComponent.instance.addObserver(getAppState())
    }

    /**
     * Only restarts when video is the current model. If voice is current, or nothing is, it just
     * logs.
     */
    fun reStartVideoMatchService() {
        if (currentMatchModel != getVideoMatchModel()) {
            Logger.info(TAG, "current MatchModel is no videoMatchModel")
            return
        }
        startMatch()
    }

    fun removeStartLinkListener() {
        currentMatchModel?.setStartLinkListener(null)
    }

    /**
     * The model starts first and the listeners are attached after it. Because observer() is
     * idempotent, restarting a running match does not add duplicate listeners.
     */
    fun startMatch() {
        currentMatchModel?.startMatch()
        observer()
    }

    /**
     * The model stops before its listeners are removed. When no model is current, the listeners
     * are still removed.
     */
    fun stopMatch() {
        currentMatchModel?.stopMatch()
        unObserver()
    }

    private fun unObserver() {
        if (!hasObserver) {
            return
        }
        hasObserver = false
        Logger.info(TAG, "stopMatch observe remove")
        getReceiver().unregister()
        AppStateComponent.instance.removeObserver(getAppState())
        UserManager.getInstance().removeLoginStatusListener(getLoginStatus())
    }

    /**
     * Only messages that obtain can map to a known class go on to dispatch. Unknown or blank
     * events are discarded here.
     */
    override fun onMessageArrival(
        live: String,
        event: String,
        type: String,
        message: JSONObject
    ) {
        val msg =
            obtain(
                event,
                type,
                message
            )
        if (msg != null) {
            dispatchMatchMessage(msg)
        }
    }

    /**
     * Stops the outgoing model before replacing it, so two models never stay active together
     * through this path. Selecting the model that is already current leaves it running. An unknown
     * type changes nothing.
     */
    private fun switchMatchModel(type: Int) {
        when (type) {
            MATCH_TYPE_VOICE -> {
                if (currentMatchModel != getVoiceMatchModel()) {
                    currentMatchModel?.stopMatch()
                }
                currentMatchModel = getVoiceMatchModel()
            }
            MATCH_TYPE_VIDEO -> {
                if (currentMatchModel != getVideoMatchModel()) {
                    currentMatchModel?.stopMatch()
                }
                currentMatchModel = getVideoMatchModel()
            }
        }
    }

    /**
     * Switching happens before the check, so calling this changes currentMatchModel and can stop a
     * running match of the other type. It returns null when the type is unknown and no model was
     * current.
     */
    suspend fun checkMatchPremise(type: Int): BaseModel<MatchPremiseBean>? {
        switchMatchModel(type)
        return currentMatchModel?.checkMatchPremise()
    }

    private fun handleMatchPremiseCode(
        context: FragmentActivity,
        resp: BaseModel<MatchPremiseBean>?,
        type: Int
    ) {
        // A null response gives a null code and falls to the else branch, which opens the match
        // screen.
        val code = resp?.code
        when (code) {
            10003 -> {
                ToastUtil.show(context.getString(R.string.not_enough_diamonds))
            }
            // Shows a confirm dialog. Only the positive button opens the match screen, and
            // cancelling does nothing.
            5003 -> {
                DialogUtil.show(
                    IkAlertDialog.Builder(context, R.style.Theme_FullScreenDialogFragment)
                        .setCancelable(true)
                        .setMessage(context.getString(R.string.alter_gift_exist), Gravity.CENTER)
                        .setNegativeButton(
                            context.getString(R.string.text_cancel),
                            true,
                            DialogInterface.OnClickListener { _, _ -> }
                        )
                        .setPositiveButton(
                            context.getString(R.string.login_send),
                            true,
                            DialogInterface.OnClickListener { _, _ ->
                                LinkMatchActivity.Builder(context, type).start()
                            })
                        .create()
                )
            }
            else -> {
                LinkMatchActivity.Builder(context, type).start()
            }
        }
    }

    /**
     * Messages for a model that is not current are logged and dropped. For example, a
     * VideoMatchSucMessage arriving while voice is current never reaches the video model.
     */
    private fun dispatchMatchMessage(result: Any) {
        if (result is VoiceMatchSucMessage) {
            if (currentMatchModel != getVoiceMatchModel()) {
                Logger.info(TAG, "handleMatchMessage when currentMatchModel!= voiceMatchModel")
                return
            }
            getVoiceMatchModel().handleMatchMessage(result)
        } else if (result is VideoMatchSucMessage) {
            if (currentMatchModel != getVideoMatchModel()) {
                Logger.info(TAG, "handleMatchMessage when currentMatchModel!= voiceMatchModel")
                return
            }
            getVideoMatchModel().handleMatchMessage(result)
        }
    }

    fun setStartLinkListener(listener: (Boolean) -> Unit) {
        currentMatchModel?.setStartLinkListener(listener)
    }

    // A voice match may start directly unless a video match is running, and vice versa
    private fun checkDirectlyEnterMatch(type: Int): Boolean {
        if (currentMatchModel == null) {
            return true
        }
        // Example: video is current with state MATCH_ING and the user requests voice, so
        // isInVideoMatch() is true, this returns false, and checkIfCanMatch shows the confirm
        // dialog instead of switching.
        return when (type) {
            MATCH_TYPE_VOICE -> {
                !isInVideoMatch()
            }
            MATCH_TYPE_VIDEO -> {
                !isInVoiceMatch()
            }
            else -> {
                true
            }
        }
    }

    /**
     * When LinkAlertManager.canMatch() is false, the call returns without any UI.
     */
    fun checkIfCanMatch(context: FragmentActivity, matchType: Int) {
        if (!LinkAlertManager.canMatch()) {
            return
        }
        val user = UserModelRepositoryGlue.forCurrentUser().getCurrentUser()
        // For a gender value of 0, and only while the current model is not already MATCH_ING, a
        // premise check runs first. Every other case skips it and goes straight to the
        // direct-enter check below.
        if (user?.gender == 0
            && getCurrentMatchState()?.value != MatchState.MATCH_ING
        ) {
            // The check runs in the activity's lifecycleScope, so it is cancelled if the activity
            // is destroyed before the response arrives.
            context.lifecycleScope.launch {
                val resp = MatchManager.checkMatchPremise(matchType)
                // A failed or null response is handed to handleMatchPremiseCode, which decides
                // between a toast, a dialog or opening the screen.
                if (resp?.isSuccess() == true) {
                    if (MatchManager.checkDirectlyEnterMatch(matchType)) {
                        MatchManager.switchMatchModel(matchType)
                        LinkMatchActivity.Builder(
                            context,
                            matchType
                        ).start()
                    } else {
                        DialogUtil.show(
                            com.galleza.common.ui.dialog.IkAlertDialog.Builder(
                                context,
                                R.style.Theme_FullScreenDialogFragment
                            )
                                .setCancelable(true)
                                .setMessage(
                                    if (matchType == MATCH_TYPE_VOICE) context.getString(R.string.external_voice) else context.getString(
                                        R.string.external_video
                                    ),
                                    Gravity.CENTER
                                )
                                .setNegativeButton(
                                    context.getString(R.string.text_cancel),
                                    true,
                                    DialogInterface.OnClickListener { _, _ -> }
                                )
                                .setPositiveButton(
                                    context.getString(R.string.confirm),
                                    true,
                                    DialogInterface.OnClickListener { dialog, _ ->
                                        LinkMatchActivity.Builder(
                                            context,
                                            matchType
                                        ).start()
                                    })
                                .create()
                        )
                    }
                } else {
                    MatchManager.handleMatchPremiseCode(
                        context,
                        resp,
                        matchType
                    )
                }
            }
            // Returns early so the direct path below does not also run while the coroutine is
            // pending.
            return
        }
        // In this direct path the model is switched only once the user proceeds, either
        // immediately or on the dialog's positive button. Cancelling leaves the running match
        // untouched.
        if (checkDirectlyEnterMatch(matchType)) {
            switchMatchModel(matchType)
            LinkMatchActivity.Builder(
                context,
                matchType
            ).start()
        } else {
            DialogUtil.show(
                com.galleza.common.ui.dialog.IkAlertDialog.Builder(
                    context,
                    R.style.Theme_FullScreenDialogFragment
                )
                    .setCancelable(true)
                    .setMessage(
                        if (matchType == MATCH_TYPE_VOICE) context.getString(R.string.external_voice) else context.getString(
                            R.string.external_video
                        ), Gravity.CENTER
                    )
                    .setNegativeButton(
                        context.getString(R.string.text_cancel),
                        true,
                        DialogInterface.OnClickListener { _, _ -> }
                    )
                    .setPositiveButton(
                        context.getString(R.string.confirm),
                        true,
                        DialogInterface.OnClickListener { dialog, _ ->
                            switchMatchModel(matchType)
                            LinkMatchActivity.Builder(
                                context,
                                matchType
                            ).start()
                        })
                    .create()
            )
        }
    }

    /**
     * A blank type gives the bare event. For example, ("s.m", "") yields "s.m", while ("s.m",
     * "c.match.succ") yields "s.m(c.match.succ)".
     */
    private fun obtainKeyWith(event: String, type: String): String {
        return if (!type.isBlank()) {
            "$event($type)"
        } else {
            event
        }
    }

    /**
     * It returns null when the event is blank or the key has no registered class. Otherwise Gson
     * parses the JSON text into the mapped class, and the event name is copied onto the result,
     * because the JSON body is not relied on to carry it.
     */
    fun obtain(
        event: String,
        type: String,
        message: JSONObject
    ): LinkMessage? {
        Logger.debug(TAG, "obtain :event = $event, type = $type, message = $message")
        if (event.isBlank()) {
            return null
        }
        val key = obtainKeyWith(event, type)
        val clazz = typeClazz[key] ?: return null
        return getGson().fromJson(message.toString(), clazz)?.apply {
            this.event = event
            Logger.debug(TAG, "obtain :event = $event, type = $type, msg = $this")
        }
    }

    private fun getLoginStatus(): LoginStatusObserver {
        return loginStatusDelegate
    }

}
