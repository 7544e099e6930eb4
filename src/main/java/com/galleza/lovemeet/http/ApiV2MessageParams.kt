/*
 * Request bodies for the v2 message calls, each field bound to its JSON key: a conversation's
 * message fetch, the list of changed conversations, read marks, sends, and clearing, sticking or
 * opening a conversation by peer_id.
 */
package com.galleza.lovemeet.http

import com.galleza.lovemeet.bean.IMMessageContent
import com.google.gson.annotations.SerializedName

/** Messages with peerId after (FORWORD) or before (BACKWORD) versionId; 0 starts at the newest. */
data class ApiV2MessageFetchParam(
    @SerializedName("peer_id") val peerId: Int,
    @SerializedName("version_id") val versionId: Long,
    @SerializedName("fetch_type") val fetchType: Int,
    @SerializedName("contact_type") val contactType: Int
)

/** Conversations changed after versionId. */
data class ApiV2MessageListParam(@SerializedName("version_id") val versionId: Long)

/**
 * Names the read message by its id together with its sender and receiver.
 */
data class ApiV2MessageReadParam(
    @SerializedName("msg_id") val msgId: Long,
    @SerializedName("send_id") val sendId: Int,
    @SerializedName("receive_id") val receiveId: Int
)

data class ApiV2MessageSendParam(
    val type: Int,
    @SerializedName("peer_id") val peerId: Int,
    val content: IMMessageContent
)

data class ApiV2MessageCleanMsgsParam(@SerializedName("peer_id") val peerId: Int)

/**
 * stick goes on the wire as an Int rather than a Boolean.
 */
data class ApiV2MessageStickParam(@SerializedName("peer_id") val peerId: Int, val stick: Int)

data class MessageSessionParam(@SerializedName("peer_id") val peerId: Int)
