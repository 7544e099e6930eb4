package com.galleza.lovemeet.strategy

import app.api.v1.MessageV2Service
import com.cynorex.network.RetrofitManager
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.bean.IMImageContent
import com.galleza.lovemeet.bean.IMMessageContent
import com.galleza.lovemeet.bean.IMTextContent
import com.galleza.lovemeet.bean.IMVoiceContent
import com.galleza.lovemeet.bean.MessageType
import com.galleza.lovemeet.http.ApiV2MessageSendBean
import com.galleza.lovemeet.http.ApiV2MessageSendParam
import com.galleza.lovemeet.http.MessageFetchType
import kotlinx.coroutines.Job
import message.store.MessageRepository
import network.client.NoRetryPolicy

/** An uploaded image of a message: its address and size. */
class ImageInfo(val url: String, val width: Int, val height: Int)

/** An uploaded voice of a message: its address and length in seconds. */
class VoiceInfo(val url: String, val duration: Int)

/** The text a message carries. */
val IMMessageContent.content: String get() = text_content.content

/**
 * Sends one message to userId; once sent, the chat's newest messages are fetched (into repo when
 * no chat with userId is open) and the conversations synced. callback gets the answer, or null when the request failed.
 */
fun sendMessageRequest(
    type: MessageType,
    userId: Int,
    content: String?,
    image: ImageInfo?,
    voice: VoiceInfo?,
    repo: MessageRepository,
    callback: (ApiV2MessageSendBean?) -> Unit
): () -> Job = {
    val messageContent = IMMessageContent(
        text_content = IMTextContent(content ?: ""),
        image_content = image?.let { IMImageContent(width = it.width, height = it.height, url = it.url) } ?: IMImageContent(),
        audio_content = voice?.let { IMVoiceContent(duration = it.duration, url = it.url) } ?: IMVoiceContent()
    )
    RetrofitManager.request(
        MessageV2Service::class.java,
        { it.sendMessage(ApiV2MessageSendParam(type.value, userId, messageContent)) },
        success = {
            callback(it)
            // the open chat loads its newest page; a closed one has them stored
            MessageStrategy.getInstance(userId)?.loadFirst()
                ?: ImCenter.execute(MessageRequest(userId, repo, 0L, MessageFetchType.FORWORD, null, null))
            ImCenter.refresh(null)
        },
        fail = callback,
        errorHandler = { callback(null) },
        retryStrategyClass = NoRetryPolicy::class.java,
        successStrategy = SendMessageResultChecker
    )
}
