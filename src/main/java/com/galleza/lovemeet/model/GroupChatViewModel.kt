/*
 * Keeps one live room's group chat in step with the server. reqInfo loads history, forbid status
 * and the mention count over HTTP, then joins the room over the port connection and starts a
 * one-second ticker. Port messages reach onMessageArrival, which drops those for other rooms and
 * routes the rest by event through handleMap on the main thread into the LiveData fields and the
 * message strategy. Each tick sends keep-alives, flushes pending messages and counts down the
 * forbid time. liveId and interval must be set before reqInfo, and onCleared stops the ticker and
 * leaves the room.
 */
package com.galleza.lovemeet.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quavatro.ingkee.base.env.EnvUtils
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.conn.MessageCmd
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.http.ApiChatGroupFetchParam
import com.galleza.lovemeet.http.ApiChatGroupKeepAliveHttpParam
import com.galleza.lovemeet.http.GroupChatService
import com.galleza.lovemeet.link.model.IReceiverCallback
import com.galleza.lovemeet.link.model.ISenderCallback
import com.galleza.lovemeet.link.model.PortReceiver
import com.galleza.lovemeet.link.model.PortSender
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.strategy.GroupMessageStrategy
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.reqViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import org.json.JSONObject

open class GroupChatViewModel: BaseViewModel(), IReceiverCallback, ISenderCallback {
    /**
     * Stays -1 until a caller sets it; getLive turns it into the string that incoming live ids are
     * compared against.
     */
    var liveId: Int = -1
    var slotId: Int = -1
    var interval: Int = 0
    var messageStrategy: GroupMessageStrategy? = null
    /**
     * Kept in a field so that a restart of the refresh task or onCleared can cancel the running
     * ticker.
     */
    var timerChannel: ReceiveChannel<Unit>? = null
    override fun getLive(): String {
        return liveId.toString()
    }
    override fun getSlot(): Int {
        return slotId
    }

    val forbid = MutableLiveData(false)
    val forbidTime = MutableLiveData(-1)
    val atNum = MutableLiveData(-1)
    val giftMessage = MutableLiveData<GroupChatBean?>(null)

    /**
     * for s.m commands type map
     */
    var handleMap: Map<String, (String, JSONObject) -> Unit> = mapOf(
        "s.m" to ::onSMMessage
    )

    /**
     * Both ports get this view model as their callback, so arriving messages come back through
     * onMessageArrival.
     */
    private val portReceiver = PortReceiver(this)
    private val portSender = PortSender(this)

    open fun reqInfo() {
        // The doWhenAll block subscribes the receiver, joins the room, builds a new
        // GroupMessageStrategy from liveId and interval and starts the ticker.
        reqViewModel(GroupChatService::class.java, {
            it.fetchChatGroup(
                ApiChatGroupFetchParam(
                    liveId = liveId, page = 0,limit = 0
                )
            )
        }, doWhenSuccess = {
            messageStrategy?.apply {
                addMessages(it?.data?.msgs?.toList() ?: emptyList())
            }
        }, doWhenFailed = {

        }, doWhenAll = {
            portReceiver.subscribe()
            enterGroup(portSender)
            messageStrategy = GroupMessageStrategy(liveId, interval)
            startRefreshTask()
        })

        reqViewModel(GroupChatService::class.java, {
            it.getForbidStatus(liveId)
        }, doWhenSuccess = {
            it?.data?.let { response ->
                val forbid = response.isForbid
                // Both values are set only when the response carries a countdown; if it does not,
                // forbid and forbidTime keep their previous values.
                it.data?.countdownTimestamp?.let { forbidTime ->
                    this@GroupChatViewModel.forbid.value = forbid
                    this@GroupChatViewModel.forbidTime.value = forbidTime
                }
            }
        }, doWhenFailed = {

        })

        reqViewModel(GroupChatService::class.java, {
            it.getNewRefCount(liveId)
        }, doWhenSuccess = {
            atNum.value = it?.data?.count?:0
        }, doWhenFailed = {

        })
    }

    private fun enterGroup(sender: PortSender) {
        sender.subscribe()

        // The packed JSON gets the room and user ids added before it is sent with the join
        // command.
        val packed = sender.pack("c.cg.jr", 0L).apply {
            put("liveid", getLive())
            put("userid", UserManager.ins().userId)
        }
        sender.sendWith(MessageCmd.进入房间, packed)
    }

    private fun keepLive(sender: PortSender) {
        // This runs once per tick. The counter goes 0, 1, 2, and the third call resets it and
        // sends, so a port keep-alive and an HTTP keep-alive go out every third second.
        if (heartBeatCount < 2) {
            ++heartBeatCount
        } else {
            heartBeatCount = 0

            val packed = sender.pack("c.cg.lka", 0L).apply {
                put("liveid", getLive())
                put("userid", UserManager.ins().userId)
                put("slot", slotId)
            }
            sender.sendWith(data = packed)

            reqViewModel(GroupChatService::class.java, {
                it.keepAliveChatGroup(ApiChatGroupKeepAliveHttpParam(liveId))
            }, doWhenFailed = {

            })
        }
    }

    /**
     * Only keepLive reads or changes this counter.
     */
    var heartBeatCount = 0


    /**
     * The ticker is cancelled first so that no keep-alive is sent after the leave message.
     */
    override fun onCleared() {
        super.onCleared()
        timerChannel?.cancel()
        portReceiver.release()
        leaveGroup(portSender)
    }

    private fun leaveGroup(sender: PortSender) {
        sender.unsubscribe()

        val packed = sender.pack("c.cg.lr", 0L).apply {
            put("liveid", getLive())
            put("userid", UserManager.ins().userId)
        }
        sender.sendWith(MessageCmd.离开房间, packed)
    }

    /**
     * Messages for another room are logged and dropped, and events with no entry in handleMap are
     * ignored.
     */
    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        if (live != getLive()) {
            Logger.log("GroupChatViewModel liveId not match".makeLogMsg())
            return
        }
        handleMap[event]?.apply {
            // Handlers set LiveData values directly, which must happen on the main thread.
            viewModelScope.launch(Dispatchers.Main) {
                invoke(type, message)
            }
        }
    }

    private fun onSMMessage(type: String, msg: JSONObject) {
        when(type) {
            "chatgroup.newmsg" -> {
                val json = msg.optString("msg", "")
                var bean: GroupChatBean? = null
                // Malformed JSON yields null, so the message is skipped; the exception is logged
                // only in debug builds.
                bean = try {
                    getGson().fromJson(json, GroupChatBean::class.java)
                } catch (e: Exception) {
                    if (EnvUtils.isDebug) Logger.log(e.toString())
                    null
                }
                bean?.apply {
                    onNewMsg(this)
                }
            }
            "chatgroup.delmsg" -> {
                val msgId = msg.optLong("msgid")
                onIllegalMsg(msgId)
            }
            "chatgroup.newref" -> {
                onAtMsg(msg.optInt("count"))
            }
            "chatgroup.forbid" -> {
                val forbidTime = msg.optInt("countdown_timestamp")
                // optInt returns 0 when the field is missing, so an absent or non-positive
                // countdown never starts a forbid.
                if (forbidTime < 1) return
                onForbidMsg(forbidTime)
            }
            "chatgroup.cancelforbid" -> {
                onCancelForbidMsg()
            }
        }
    }

    private fun onCancelForbidMsg() {
        forbid.value = false
        // -1 marks that no countdown is running; the ticker loop treats any value above -1 as
        // active.
        forbidTime.value = -1
    }

    private fun onForbidMsg(times: Int) {
        forbid.value = true
        forbidTime.value = times
    }

    /** The mentions were seen: the count starts over. */
    fun resetAtNum() {
        atNum.value = 0
    }

    private fun onAtMsg(num: Int) {
        atNum.value = num
    }

    private fun onNewMsg(bean: GroupChatBean) {
        // Gift messages are published separately and are still added to the strategy like any
        // other message.
        if (bean.isGift || bean.isLuckGift) {
            giftMessage.value = bean
        }
        messageStrategy?.addMessage(bean)
    }

    private fun onIllegalMsg(msgId: Long) {
        messageStrategy?.removeMessage(msgId)
    }

    /**
     * Holds the latest batch from takeMessages and is posted from the ticker loop.
     */
    val messages = MutableLiveData<List<GroupChatBean>>(emptyList())



    private fun startRefreshTask() {
        viewModelScope.launch(Dispatchers.Main) {
            timerChannel?.cancel()
            // With zero initial delay the first tick arrives at once, so the receive before the
            // loop returns immediately. The first pass therefore runs right away, and each later
            // pass runs one second after the previous one.
            timerChannel = kotlinx.coroutines.channels.ticker(1000, 0)
            timerChannel?.receive()
            while (true) {
                keepLive(portSender)
                messageStrategy?.run {
                    if (hasPending()) {
                        setPaused(false)
                        messages.postValue(takeMessages())
                    }
                }
                // Example: forbidTime 3 becomes 2, 1, 0 and then -1 over four ticks, and the fifth
                // tick sets forbid back to false.
                val forbidTime = forbidTime.value ?: -1
                if (forbidTime > -1) {
                    this@GroupChatViewModel.forbidTime.value = forbidTime - 1
                } else {
                    this@GroupChatViewModel.forbid.value?.let {
                        if (it) {
                            this@GroupChatViewModel.forbid.value = false
                        }
                    }
                }
                timerChannel?.receive()
            }
        }
    }
}
