package com.galleza.lovemeet.link.model

import com.galleza.lovemeet.link.service.Link
import com.galleza.lovemeet.link.service.UserSimple
import com.google.gson.annotations.SerializedName

// The long connection's link events, as LinkDispatcher reads them ("tp", "err", "content" and the fields below).
// Those whose check() holds belong to one live and are dropped by a model in another.

/** An event with no type. */
class EventOnlyMessage : LinkMessage()

/** A text the server asks to show. */
class LinkToastMessage : LinkMessage()

class MatchResultMessage : LinkMessage()

class EnterResultMessage : LinkMessage()

/** The server asks to pay to go on matching. */
class LinkChargeMessage : LinkMessage()

class EnterRoomMessage : LinkMessage()

/** A voice call is set up: its live, the caller's slot, both users and their links. */
class CallLinkMessage : LinkMessage() {
    @SerializedName("liveid")
    var live: String = ""
    var slot: Int = 0
    var users: List<Link> = emptyList()
    @SerializedName("ta_user")
    var taUser: UserSimple? = null
    @SerializedName("my_user")
    var myUser: UserSimple? = null
}

/** Both sides of a voice call are connected. */
class CallConnectMessage : LinkMessage() {
    override fun check() = true
}

class CallRefuseMessage : LinkMessage("call.reject", content = "对方拒绝了通话邀请")

class CallCancelMessage : LinkMessage("call.cancel", content = "对方取消了通话邀请")

class CallTimeoutMessage : LinkMessage("call.timeout", content = "通话邀请已过期")

/** The users on a live changed; [version] orders the changes. */
class LinkChangeMessage : LinkMessage() {
    var version: Long = 0
    var users: List<Link> = emptyList()
    override fun check() = true
}

/** The voice call ended, with the reason in [content]. */
class EndMessage(content: String = "") : LinkMessage(content = content) {
    override fun check() = true
}

/** A video call is set up. */
class VideoCallLinkMessage : LinkMessage()

/** Both sides of a video call are connected. */
class VideoCallConnectMessage : LinkMessage()

/** The users on a video call changed: each one's stream to push and address to play. */
class VideoLinkChangeMessage : LinkMessage() {
    var version: Long = 0
    var users: List<Link> = emptyList()
}

/** The video call ended, with the reason in [content]. */
class VideoEndMessage : LinkMessage()

/** A voice match was made between [sendUser] (who calls) and [receiveUser]. */
class VoiceMatchSucMessage : LinkMessage() {
    @SerializedName("send_user")
    var sendUser: UserSimple? = null
    @SerializedName("receive_user")
    var receiveUser: UserSimple? = null
}

/** A video match was made between [sendUser] (who calls) and [receiveUser]. */
class VideoMatchSucMessage : LinkMessage() {
    @SerializedName("send_user")
    var sendUser: UserSimple? = null
    @SerializedName("receive_user")
    var receiveUser: UserSimple? = null
}

/** A gift the other user of a call sent. */
class CallReceiveGiftMessage : LinkMessage()
