/*
 * Keeps one conversation's messages for the peer userId. Server fetches are merged into
 * internalMessages, while unsent or failed messages live in localMessageList and are persisted as
 * one JSON record. Sends pass through a before-send step, then a local placeholder, then a network
 * job. Fetch and send jobs go to ImCenter; merged pages are set on the main thread, and
 * MessageListObserver receives every change. The repository stream seeds the first 20 messages and
 * reloads the local list each time it emits. An instance is listed in the static registry only
 * while messages has active observers, so getInstance returns null otherwise.
 */
package com.galleza.lovemeet.strategy

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.MessageUpdateStrategy
import com.galleza.lovemeet.StrategyStatus
import com.galleza.lovemeet.bean.IMMessageContent
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageStatus
import com.galleza.lovemeet.bean.MessageType
import com.galleza.lovemeet.http.ApiV2MessageSendBean
import com.galleza.lovemeet.http.MessageFetchType
import com.galleza.lovemeet.makeLogMsg
import message.store.MessageRepository
import com.galleza.lovemeet.observeResult
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.toJson3
import com.cynorex.message.entity.MessageEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.quavatro.ingkee.base.env.EnvUtils
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.Logger
import java.util.concurrent.CopyOnWriteArrayList

class MessageStrategy(val userId: Int, repo: MessageRepository) : MessageUpdateStrategy(repo) {
    // region companion
    companion object {

        /**
         * Registry keyed by peer userId. Entries are written by messages' onActive and onInactive
         * and by dispose; a cleared entry holds null rather than being removed.
         */
        private val instances = SparseArray<MessageStrategy>()

        fun getInstance(userId: Int) = instances[userId]

        fun cancelByUserId(userId: Int) {
            // Refreshes newer messages on the registered strategy; only when none is registered
            // does it refresh the conversation list instead.
            getInstance(userId)?.updateFirst() ?: ImCenter.updateConversations(null)
        }
        /**
         * Takes userId, repository, version id, fetch direction, optional status callback and list
         * callback, and returns a job builder that callers hand to ImCenter.execute.
         */
        private val messageRequest: (Int, MessageRepository, Long, MessageFetchType, ((StrategyStatus) -> Unit)?, (List<MessageBean>) -> Unit) -> () -> Job =
            MessageRequest::invoke

    }
    // endregion

    // region var
    private var isLoadingHistory = false

    // 历史消息
    var firstMessageCB: (((List<MessageBean>) -> Unit)?) = null

    /**
     * Server-side list. mergeMessage sets it on the main thread, and every change to
     * localMessageList re-posts its unchanged value so observers run again.
     */
    internal val internalMessages = MutableLiveData<List<MessageBean>>()
    val messages = object : MutableLiveData<List<MessageBean>>() {
        override fun onActive() {
            super.onActive()
            // Registration lasts only while observed, so cancelByUserId reaches this strategy only
            // during that time.
            instances.put(userId, this@MessageStrategy)
        }

        override fun onInactive() {
            super.onInactive()
            if (!hasActiveObservers()) {
                instances.put(userId, null)
            }
        }
    }

    // 新消息
    var newMessageCB: ((MessageMergeType, List<MessageBean>) -> Unit)? = null

    // 消息发送结果回调
    var sendMessageSendCB: ((ApiV2MessageSendBean?) -> Unit)? = null

    /**
     * Copy-on-write because it is changed both from IO coroutines and from the main thread. The
     * repository mapping in init replaces it whole whenever the persisted record is read.
     */
    internal var localMessageList: CopyOnWriteArrayList<MessageBean> = CopyOnWriteArrayList<MessageBean>()
    /**
     * Stops a second resend of the same message, compared by MessageBean equality, until the first
     * one reports a result.
     */
    private val resendingMessageSet = HashSet<MessageBean>()

    /**
     * Returns empty while messages has no value yet.
     */
    fun getImages(): List<MessageBean> = messages.value?.filter { it.isImage } ?: emptyList()
    // endregion

    // region public func
    override fun updateFirst(strategyCallback: ((StrategyStatus) -> Unit)?) {
        Logger.info("MessageStrategy updateFirst userId: $userId".makeLogMsg())
        // Asks for messages after the highest versionId held, for example 42 when the largest
        // loaded version is 42, or 0 when nothing is loaded.
        val job = messageRequest(
            userId,
            repo,
            getMessageVersionId(true),
            MessageFetchType.FORWORD,
            strategyCallback
        ) {
            mergeMessage(MessageMergeType.UPDATE, it)
        }
        ImCenter.execute(job)
    }

    override fun updateHistory(strategyCallback: ((StrategyStatus) -> Unit)?) {
        Logger.info("MessageStrategy updateHistory userId: $userId".makeLogMsg())
        // Only one history page may be in flight; the status callback below clears the flag.
        if (isLoadingHistory) {
            return
        }
        isLoadingHistory = true
        val job = messageRequest(
            userId,
            repo,
            getMessageVersionId(false),
            MessageFetchType.BACKWORD,
            {
                isLoadingHistory = false
                strategyCallback?.invoke(it)
            }
        ) {
            mergeMessage(MessageMergeType.HISTORT, it)
        }
        ImCenter.execute(job)
    }

    override fun loadFirst() {
        Logger.info("MessageStrategy loadFirst userId: $userId".makeLogMsg())
        // Uses version 0 instead of the held maximum, and merges the result as FIRST.
        val job = messageRequest(
            userId,
            repo,
            0L,
            MessageFetchType.FORWORD,
            null
        ) {
            mergeMessage(MessageMergeType.FIRST, it)
        }
        ImCenter.execute(job)
    }

    fun readMessage(message: MessageBean) {
        Logger.info("MessageStrategy readMessage content: ${message.content}".makeLogMsg())
        ImCenter.execute(ReadMessageAction(message))
    }

    fun cleanMessages() {
        Logger.info("MessageStrategy cleanMessages".makeLogMsg())
        ImCenter.execute(CleanMessagesRequest(this))
    }

    fun delMessage(message: MessageBean) {
        Logger.info("MessageStrategy delMessage content: ${message.content}".makeLogMsg())
        // A message still in the local list has no server copy, so removing and saving the list is
        // enough.
        if (localMessageList.remove(message)) {
            internalMessages.postValue(internalMessages.value ?: emptyList())
            saveLocalMessage()
        } else {
            // A negative msgId marks a message the server never accepted, so there is nothing
            // remote to delete.
            if (message.msgId < 0L) {
                return
            }
            ImCenter.execute(DelMessageAction(this, message))
        }
    }

    // 文本消息发送
    fun sendText(content: String, sendCallback: ((ApiV2MessageSendBean?) -> Unit)? = null) {
        sendMessage(
            MessageType.TEXT,
            sendCallback,
            SendTextBeforeSend(content)
        )
    }

    // 图片消息发送
    fun sendImage(path: String, sendCallback: ((ApiV2MessageSendBean?) -> Unit)? = null) {
        sendMessage(
            MessageType.IMAGE,
            sendCallback,
            SendImageAction(path)
        )
    }

    // 语音消息发送
    fun sendVoice(path: String, duration: Int, sendCallback: ((ApiV2MessageSendBean?) -> Unit)? = null) {
        sendMessage(
            MessageType.VOICE,
            sendCallback,
            SendVoiceBeforeSend(path, duration)
        )
    }

    // 重发消息
    fun resendMessage(message: MessageBean, sendCallback: ((ApiV2MessageSendBean?) -> Unit)? = null) {
        Logger.info("MessageStrategy resendMessage content: ${message.content}".makeLogMsg())
        if (resendingMessageSet.contains(message)) {
            return
        }
        resendingMessageSet.add(message)
        // sendMessage adds a fresh placeholder for the resend; restoreIfNotSent puts this original
        // back if preparation fails.
        if (!localMessageList.remove(message)) {
            Logger.error("MessageStrategy localMessageList does not has resendMessage".makeLogMsg())
        }

        // Frees the message for another resend once a result, or null, arrives.
        val resendCallback: (ApiV2MessageSendBean?) -> Unit = { result ->
            sendCallback?.invoke(result)
            resendingMessageSet.remove(message)
        }

        // The JSON round trip yields a separate IMMessageContent, so clearing fields below leaves
        // the failed message's own content untouched.
        val contentString = message.content.toJson3()
        var contentBean: IMMessageContent? = null
        try {
            contentBean = getGson().fromJson(contentString, IMMessageContent::class.java)
        } catch (e: Exception) {
            if (EnvUtils.isDebug) {
                Logger.error(e.toString())
            }
        }
        if (contentBean == null) {
            Logger.error("resendMessage content can not serialization content: $contentBean".makeLogMsg())
        }
        // Clears the failure tip set by updateLocalWhenSendFail, along with highlights and links,
        // before sending again.
        contentBean?.tips = ""
        contentBean?.highlight = emptyArray()
        contentBean?.links = emptyArray()

        when (message.type) {
            MessageType.IMAGE.value -> {
                // 没有远端地址说明图片还未上传, 走完整的图片发送流程
                if (contentBean?.image_content?.url.isNullOrBlank()) {
                    sendMessage(
                        MessageType.IMAGE,
                        resendCallback,
                        restoreIfNotSent(message, resendCallback, SendImageAction(contentBean?.image_content?.localUrl ?: ""))
                    )
                } else {
                    // A remote url means the upload already succeeded, so only the message itself
                    // is sent again.
                    sendMessage(
                        MessageType.IMAGE,
                        resendCallback,
                        ResendUploadedImageContent(contentBean!!)
                    )
                }
            }
            MessageType.VOICE.value -> {
                // Same split as images: with no remote url, the voice is prepared again from
                // localUrl and the stored duration, with 0 if missing.
                if (contentBean?.audio_content?.url.isNullOrBlank()) {
                    sendMessage(
                        MessageType.VOICE,
                        resendCallback,
                        restoreIfNotSent(
                            message,
                            resendCallback,
                            SendVoiceBeforeSend(
                                contentBean?.audio_content?.localUrl ?: "",
                                contentBean?.audio_content?.duration ?: 0
                            )
                        )
                    )
                } else {
                    sendMessage(
                        MessageType.VOICE,
                        resendCallback,
                        ResendUploadedVoiceContent(contentBean!!)
                    )
                }
            }
            else -> {
                // Every other type is resent as text from the parsed content, which may be null at
                // this point.
                sendMessage(
                    MessageType.TEXT,
                    resendCallback,
                    ResendContentPairWithDefault(contentBean)
                )
            }
        }
    }
    // endregion

    // region private func
    private fun restoreIfNotSent(
        message: MessageBean,
        callback: (ApiV2MessageSendBean?) -> Unit,
        beforeSend: () -> Pair<Boolean, IMMessageContent>
    ): () -> Pair<Boolean, IMMessageContent> = {
        val result = beforeSend()
        if (!result.first) {
            // sendMessage returns without a placeholder or callback when preparation fails. So the
            // original message is put back here, and the callback gets null, which also clears it
            // from resendingMessageSet.
            localMessageList.add(message)
            internalMessages.postValue(internalMessages.value ?: emptyList())
            callback(null)
        }
        result
    }

    init {
        // Never removed, so MessageListObserver sees every internalMessages change for the
        // object's lifetime.
        internalMessages.observeForever(MessageListObserver(this))

        // Each emission is scanned for the record written by saveLocalMessage, keyed by -userId.
        // Only the first such record is decoded and dropped from the list; any later one passes
        // through as a normal entity.
        val entityLiveData = Transformations.map(repo.observeMessages(userId.toString())) { messageEntities: List<MessageEntity> ->
            var isFoundLocalMessage = false
            var result = messageEntities.filter {
                // 本地待发送消息保存在 msgId 为 -userId 的记录里
                if (it.messageId == -userId.toLong() && !isFoundLocalMessage) {
                    val messageList = getGson().fromJson<List<MessageBean>>(
                        it.rawString,
                        MessageBeanListTypeToken().type
                    ).toMutableList()
                    messageList.forEach {
                        if (it.messageStatus == MessageStatus.LOCAL_SENDING.ordinal) {
                            // 正在发送的本地消息直接标记为发送失败
                            it.messageStatus = MessageStatus.LOCAL_FAIL.ordinal
                        }
                    }
                    // Happens on every emission, including those caused by saveLocalMessage
                    // itself.
                    localMessageList = CopyOnWriteArrayList(messageList)
                    isFoundLocalMessage = true
                    return@filter false
                }
                return@filter true
            }
            return@map result
        }
        val listLiveData = Transformations.map(entityLiveData, MessageListConverter<List<MessageEntity>, List<MessageBean>>())

        observeResult(listLiveData) {
            // Only the first 20 converted messages are delivered, both to firstMessageCB and to
            // internalMessages, unless a fetch has already filled internalMessages.
            val first20 = it.take(20)
            firstMessageCB?.invoke(first20)
            if (internalMessages.value == null) internalMessages.value = first20
        }
    }

    fun dispose() {
        // Has the same effect as the last observer leaving; the forever observer from init stays
        // attached.
        instances.put(userId, null)
    }

    /**
     * For versions 5, 9 and 7, this gives 9 for forward fetches and 5 for history; an unset or
     * empty list gives 0.
     */
    private fun getMessageVersionId(isFirst: Boolean): Long {
        val message = if (isFirst) {
            internalMessages.value?.maxByOrNull { it.versionId }
        } else {
            internalMessages.value?.minByOrNull { it.versionId }
        }
        return message?.versionId ?: 0L
    }

    private fun mergeMessage(mergeType: MessageMergeType, netList: List<MessageBean>) {
        // Posted to the main looper because internalMessages.value is assigned directly, which
        // LiveData allows only on the main thread.
        Handler(Looper.getMainLooper()).post {
            val mutableLiveList = internalMessages.value?.toMutableList() ?: mutableListOf()
            netList.forEach {
                // A fetched message replaces any held one with the same msgId. For example, held
                // ids 1, 2, 3 plus fetched 2 become 1, 3, 2.
                mutableLiveList.firstOrNull { mine ->
                    mine.msgId == it.msgId
                }?.run {
                    // 相同 msgId 的旧消息先移除, 再加入新消息
                    mutableLiveList.remove(this)
                }
                // Appended at the end; no ordering is applied here.
                mutableLiveList.add(it)
            }
            newMessageCB?.run {
                // Read before internalMessages is set below, so this is the old maximum. With an
                // old maximum of 9 and fetched versions 8, 10 and 11, only 10 and 11 are reported.
                val versionId = getMessageVersionId(true)
                val newMsgList = netList.filter {
                    it.versionId > versionId
                }
                if (newMsgList.isNotEmpty()) {
                    invoke(mergeType, newMsgList)
                }
            }
            internalMessages.value = mutableLiveList
        }
    }

    fun sendMessage(
        type: MessageType,
        sendCallback: ((ApiV2MessageSendBean?) -> Unit)? = null,
        beforeSend: () -> Pair<Boolean, IMMessageContent>
    ) {
        // beforeSend runs here on an IO thread rather than on the caller's thread.
        GlobalScope.launch(Dispatchers.IO) {
            val beforeSendResult = beforeSend()
            val imMessageContent = beforeSendResult.second
            // A failed preparation ends silently: no placeholder is added and neither callback is
            // invoked.
            if (!beforeSendResult.first) {
                return@launch
            }
            // The placeholder, marked LOCAL_SENDING, is listed and saved before the network
            // request is built.
            val localMessage = addLocalMessage(type, imMessageContent, true)

            // A null result counts as failure, as does any result whose isCodeOk is not true.
            val uploadLog: (ApiV2MessageSendBean?) -> Unit = {
                sendCallback?.invoke(it)
                sendMessageSendCB?.invoke(it)
                if (it?.isCodeOk != true) {
                    // 请求失败时标记为发送失败
                    updateLocalWhenSendFail(it, imMessageContent, localMessage)
                } else {
                    // 发送成功就删除
                    localMessageList.remove(localMessage)
                    internalMessages.postValue(internalMessages.value ?: emptyList())
                    saveLocalMessage()
                }
            }
            val job = when (type) {
                MessageType.TEXT -> sendMessageRequest(
                    MessageType.TEXT,
                    userId,
                    imMessageContent.content,
                    null,
                    null,
                    repo,
                    uploadLog
                )
                // beforeSend must have filled image_content, or the non-null assertions throw
                // inside the coroutine.
                MessageType.IMAGE -> sendMessageRequest(
                    MessageType.IMAGE,
                    userId,
                    imMessageContent.content,
                    ImageInfo(
                        imMessageContent.image_content!!.url,
                        imMessageContent.image_content!!.width,
                        imMessageContent.image_content!!.height
                    ),
                    null,
                    repo,
                    uploadLog
                )
                // Likewise audio_content must be filled for voice messages.
                MessageType.VOICE -> sendMessageRequest(
                    MessageType.VOICE,
                    userId,
                    imMessageContent.content,
                    null,
                    VoiceInfo(
                        imMessageContent.audio_content!!.url,
                        imMessageContent.audio_content!!.duration
                    ),
                    repo,
                    uploadLog
                )
                else -> {
                    Logger.error("sendMessage not support type: $type".makeLogMsg())
                    return@launch
                }
            }
            ImCenter.execute(job)
        }
    }

    private fun addLocalMessage(type: MessageType, content: IMMessageContent, uploadSuccess: Boolean): MessageBean {
        val seconds = System.currentTimeMillis() / 1000
        // The only caller passes uploadSuccess as true, so new placeholders start as
        // LOCAL_SENDING. Creation and update seconds come from one clock reading.
        val localMessage = MessageBean(
            UserManager.ins().uid,
            userId,
            userId,
            -System.currentTimeMillis(),
            type.value,
            1,
            content,
            seconds.toInt(),
            seconds.toInt(),
            if (uploadSuccess) {
                MessageStatus.LOCAL_SENDING.ordinal
            } else {
                MessageStatus.LOCAL_FAIL.ordinal
            }
        )
        // Added, re-posted and then persisted, so the saved record already contains the new
        // placeholder.
        localMessageList.add(localMessage)
        internalMessages.postValue(internalMessages.value ?: emptyList())
        saveLocalMessage()
        return localMessage
    }

    private fun updateLocalWhenSendFail(result: ApiV2MessageSendBean?, content: IMMessageContent, localMessage: MessageBean) {
        Logger.info("MessageStrategy message send fail".makeLogMsg())
        val localErrorTips = "当前网络不可用，请检查网络设置"
        // A null result or a blank server message falls back to the fixed network-unavailable tip.
        result?.errorMsg.let {
            if (it.isNullOrBlank()) {
                content.tips = localErrorTips
            } else {
                content.tips = it
            }
        }
        // Swapped for a LOCAL_FAIL copy carrying the tip; the removal depends on equality with the
        // placeholder.
        localMessageList.remove(localMessage)
        localMessageList.add(
            localMessage.copy(
                content = content,
                messageStatus = MessageStatus.LOCAL_FAIL.ordinal
            )
        )
        saveLocalMessage()
        internalMessages.postValue(internalMessages.value ?: emptyList())
    }

    private fun saveLocalMessage() {
        val messageEntity = MessageEntity()
        // Both ids are set to -userId, the key the init mapping uses to find this record again.
        messageEntity.messageId = -userId.toLong()
        messageEntity.versionId = -userId.toLong()
        // toList takes a snapshot of the copy-on-write list before it is serialised.
        localMessageList.toList().toJson3().let {
            messageEntity.rawString = it
        }

        val job = SaveLocalMessageBlock(messageEntity)
        ImCenter.executeForUser(userId, action = job)
    }
    // endregion
}
