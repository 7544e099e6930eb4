package com.galleza.lovemeet.strategy

import app.core.common.account.user.UserManager
import com.cynorex.network.RetrofitManager
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatContent
import com.galleza.lovemeet.bean.GroupChatImageContent
import com.galleza.lovemeet.bean.GroupChatMessageType
import com.galleza.lovemeet.bean.MessageStatus
import com.galleza.lovemeet.http.ApiChatGroupSendBean
import com.galleza.lovemeet.http.ApiChatGroupSendParam
import com.galleza.lovemeet.http.GroupChatService
import com.galleza.lovemeet.networkretrofit.UploadType
import com.galleza.lovemeet.util.toJson3
import com.quavatro.ingkee.common.plugin.model.UserModel
import lib.common.core.ui.widget.toast.ToastUtil
import network.client.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The messages of one public group chat, in the order they came: those fetched and pushed, and the
 * caller's own while they are sent. The chat's view model takes them once a second when they changed.
 */
class GroupMessageStrategy(val liveId: Int, private val interval: Int) {
    private val messages = mutableListOf<GroupChatBean>()
    /** True while the list has not changed since it was last taken. */
    private var paused = true
    private var lastSendTime = 0L
    private var localId = 0L

    /** Scrolls the chat's list to a position; the chat screen sets it. */
    var onScrollTo: ((Int) -> Unit)? = null

    @Synchronized
    fun addMessages(list: List<GroupChatBean>) = list.forEach { addMessage(it) }

    /** Adds a message, or puts it in place of the one with its id (a pushed copy of a sent one). */
    @Synchronized
    fun addMessage(bean: GroupChatBean) {
        val index = messages.indexOfFirst { it.msgId == bean.msgId }
        if (index < 0) messages.add(bean) else messages[index] = bean
        paused = false
    }

    @Synchronized
    fun removeMessage(msgId: Long) {
        messages.firstOrNull { it.msgId == msgId }?.let {
            it.isIllegal = true
            paused = false
        }
    }

    @Synchronized
    fun hasPending() = !paused

    @Synchronized
    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /** The messages, each with a time header when over five minutes passed since the one before it. */
    @Synchronized
    fun takeMessages(): List<GroupChatBean> {
        paused = true
        var lastCreateTime = 0L
        messages.forEach {
            it.headerFlag = it.createTime - lastCreateTime > 5 * 60
            lastCreateTime = it.createTime
        }
        return messages.toList()
    }

    /** The list scrolls to the latest message that mentions the caller. */
    suspend fun scrollToAtMessage() {
        val uid = UserManager.ins().userId
        val index = synchronized(this) { messages.indexOfLast { m -> m.chatContent.refs.any { it.uid == uid } } }
        if (index >= 0) withContext(Dispatchers.Main) { onScrollTo?.invoke(index) }
    }

    /** A message of the caller's own that failed, tapped: it is sent again in its place. */
    fun manageMessage(bean: GroupChatBean) {
        synchronized(this) {
            if (System.currentTimeMillis() - lastSendTime < interval * 1000L) {
                ToastUtil.show("发言太快了，${interval}秒后再试")
                return
            }
            messages.remove(bean)
        }
        val content = bean.chatContent
        if (bean.isImage) {
            GlobalScope.launch(Dispatchers.IO) { send(content.imageContent.localUrl) }
        } else {
            send(content, null)
        }
    }

    /** Sends a text (with its mentions): no two sends within the group's interval. */
    fun send(content: GroupChatContent, callback: ((ApiResponse<ApiChatGroupSendBean>) -> Unit)?) {
        if (!canSend()) return
        post(GroupChatMessageType.TEXT, content, callback)
    }

    /** Uploads the image at [path] and sends it; called off the main thread. */
    fun send(path: String) {
        if (!canSend()) return
        val upload = UploadType.IMAGE.uploadSync(path, null)
        val content = GroupChatContent(imageContent = GroupChatImageContent(upload?.url ?: "", path))
        if (upload?.isSuccess == true) {
            post(GroupChatMessageType.IMAGE, content, null)
        } else {
            addMessage(localMessage(GroupChatMessageType.IMAGE, content, MessageStatus.LOCAL_FAIL))
        }
    }

    @Synchronized
    private fun canSend(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastSendTime < interval * 1000L) {
            ToastUtil.show("发言太快了，${interval}秒后再试")
            return false
        }
        lastSendTime = now
        return true
    }

    @Synchronized
    private fun localMessage(type: GroupChatMessageType, content: GroupChatContent, status: MessageStatus) =
        GroupChatBean(--localId, type.value, content.toJson3(), UserManager.ins().user ?: UserModel(),
            createTime = System.currentTimeMillis() / 1000).apply { messageStatus = status.ordinal }

    private fun post(type: GroupChatMessageType, content: GroupChatContent,
                     callback: ((ApiResponse<ApiChatGroupSendBean>) -> Unit)?) {
        val local = localMessage(type, content, MessageStatus.LOCAL_SENDING)
        addMessage(local)
        val failed: () -> Unit = {
            local.messageStatus = MessageStatus.LOCAL_FAIL.ordinal
            addMessage(local)
        }
        RetrofitManager.request(GroupChatService::class.java, {
            it.sendChatGroupMessage(ApiChatGroupSendParam(liveId, type.value, content, content.refs))
        }, success = { response ->
            synchronized(this) {
                messages.remove(local)
                response.data?.msg?.let { addMessage(it) }
                paused = false
            }
            callback?.invoke(response)
        }, fail = { response ->
            failed()
            callback?.invoke(response)
        }, errorHandler = { failed() })
    }

    @Synchronized
    fun findMessage(msgId: Long) = messages.firstOrNull { it.msgId == msgId }

    /** Changes the message [msgId] in place through [update]; nothing when it is not held. */
    @Synchronized
    fun updateMessage(msgId: Long, update: (GroupChatBean) -> Unit) {
        findMessage(msgId)?.let {
            update(it)
            paused = false
        }
    }
}
