/*
 * Holds the state of one one-to-one voice link and connects a LinkDelegate, a
 * PortSender/PortReceiver pair, LinkSignaling and the keep-alive API. matchSuccess stores the room
 * id, slot and both users and subscribes the sender; later signaling and heartbeats use those
 * values. Incoming messages pass through onMessageArrival into LinkDispatcher. enterSuccess starts
 * a one-second timer that drives linkTime, and quit stops the link, leaves the room and releases
 * everything through dispose.
 */
package com.galleza.lovemeet.link.model

import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.link.LinkUtils
import com.galleza.lovemeet.link.service.Link
import com.galleza.lovemeet.link.service.LinkDelegate
import com.galleza.lovemeet.link.service.LinkDelegateCallback
import com.galleza.lovemeet.link.service.UserSimple
import com.galleza.lovemeet.observeResult
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import link.api.apiRoomLinkKeepAliveHttp as apiRoomLinkKeepAlive
import org.json.JSONObject
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.Logger

class LinkOne2OneModel : ISenderCallback, IReceiverCallback, LinkDelegateCallback {

    override var version: Long = 0L

    fun background() {
        delegate.reset()
    }

    fun foreground() {
        delegate.connect()
    }

    /**
     * Tears down in this order: delegate, dispatcher, receiver, then the timer, whose cancellation
     * ends the loop started in enterSuccess. The sender is unsubscribed in quit, not here.
     */
    fun dispose() {
        delegate.disconnect()
        LinkDispatcher.getInstance().dispose()
        receiver.unsubscribe()
        timerChannel?.cancel()
    }

    /**
     * Forwards to the delegate's foreground(), not to this class's foreground(), which calls
     * delegate.connect().
     */
    fun connect() {
        delegate.foreground()
    }

    var mSlot: Int = 0
    /**
     * "0" or blank means no room; leave, quit and mute skip signaling in that case.
     */
    var mLiveId: String = "0"
    var myUser: UserSimple? = null
    var taUser: UserSimple? = null
    var mute: Boolean = false
    var speaker: Boolean = false

    private val delegate by lazy {
        LinkDelegate(this)
    }
    private val sender = PortSender(this)
    /**
     * Subscribes at construction, so messages can arrive before matchSuccess sets mLiveId.
     */
    private val receiver = PortReceiver(this).apply { subscribe() }


    ///       connect       ///

    override fun getLive(): String = mLiveId

    override fun getSlot(): Int = mSlot

    /**
     * A null dto is dropped. A dto whose check() is true is dropped only when it names another
     * room; a dto whose check() is false is posted whatever its room.
     */
    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        val dto = LinkDispatcher.getInstance().obtain(event, type, message)
        dto?.let {
            if (it.check() && live != mLiveId) {
                Logger.log("LinkOne2OneViewModel.onMessageArrival():$live != $mLiveId, $event, $type, $message")
                return@let
            }
            LinkDispatcher.getInstance().post(it)
        }
    }

    fun quit() {
        leave()
        sender.unsubscribe()
        if (mLiveId.isNotBlank() && mLiveId != "0") {
            LinkSignaling.leave(sender, mLiveId, version)
        }
        dispose()
    }

    fun leave() {
        if (mLiveId.isNotBlank() && mLiveId != "0") {
            LinkSignaling.stopLink(sender, mLiveId, mSlot, version)
        }
    }

    ///         API         ///

    fun bindData(msg: CallLinkMessage) {
        // Drops links for users missing from msg.users before updating the rest, and keeps the
        // mixer muted.
        delegate.removeUnused(0L, msg.users)
        delegate.updateLink(0L, msg.users)
        delegate.mixerMute(true)
    }

    fun matchSuccess(msg: CallLinkMessage) {
        // Must run before enter or heartbeat, which send mLiveId and mSlot without checking them.
        mLiveId = msg.live
        mSlot = msg.slot
        taUser = msg.taUser
        myUser = msg.myUser
        sender.subscribe()
        apiRoomLinkKeepAlive(mLiveId, mSlot)
    }

    fun mute(mute: Boolean) {
        this.mute = mute
        delegate.mixerMute(mute)
        if (mLiveId.isNotBlank() && mLiveId != "0") {
            LinkSignaling.setMute(sender, mLiveId, version, mute)
        }
    }

    fun speaker(isOn: Boolean) {
        this.speaker = isOn
        LinkUtils.mixerMute(isOn)
    }

    override fun enter() {
        LinkSignaling.start(sender, mLiveId, version)
    }

    /**
     * With a successful reply and no body, unStability is true. The value is written only when it
     * changes, since each LiveData write notifies observers. Code 2609 ends the call through an
     * EndMessage.
     */
    override fun heartbeat() {
        LinkSignaling.sync(sender, mLiveId, mSlot, version)
        apiRoomLinkKeepAlive(mLiveId, mSlot)
            .observeResult {
                if (it.isSuccess) {
                    // a missing body counts as an unstable network
                    val unStability = it.data()?.isUnStability ?: true
                    if (networkStability.value != unStability) {
                        networkStability.value = unStability
                    }
                } else if (it.code() == 2609) {
                    LinkDispatcher.getInstance().post(EndMessage(it.message ?: ""))
                }
            }
    }


    ///         EVENTS         ///

    var linkTime = MutableLiveData<Int>(-1)
    val networkStability = MutableLiveData<Boolean>()
    val myVoiceChange = MutableLiveData<Int>()
    val taVoiceChange = MutableLiveData<Int>()
    var timerChannel: ReceiveChannel<Unit>? = null

    override fun update(link: Link?, type: Int) {

    }

    override fun power(link: Link, power: Int) {
        // postValue lets this run off the main thread.
        if (link.uid == UserManager.ins().uid) {
            myVoiceChange.postValue(power)
        } else {
            taVoiceChange.postValue(power)
        }
    }

    fun enterSuccess(msg: CallConnectMessage) {
        // Reapplies the stored mute and speaker flags to the new connection.
        delegate.mixerMute(mute)
        speaker(speaker)
        // start timer
        MainScope().launch {
            timerChannel?.cancel()
            // The first tick comes at once and is consumed before the loop, so linkTime goes from
            // -1 to 0 after about a second, then to 1, 2 and so on. linkTime is not reset here.
            timerChannel = ticker(1000, 0)
            timerChannel?.receive()
            while (true) {
                linkTime.value = (linkTime.value ?: 0) + 1
                timerChannel?.receive()
            }
        }
    }
}
