package com.galleza.lovemeet.link.model

/**
 * The voice call's signals to the server over the long connection, each naming the call's live
 * and the link version the sender is at.
 */
object LinkSignaling {

    fun start(sender: PortSender, live: String, version: Long) = send(sender, "c.link.start", live, version)

    fun leave(sender: PortSender, live: String, version: Long) = send(sender, "c.link.leave", live, version)

    fun stopLink(sender: PortSender, live: String, slot: Int, version: Long) =
        send(sender, "c.link.stop", live, version) { put("slot", slot) }

    fun setMute(sender: PortSender, live: String, version: Long, mute: Boolean) =
        send(sender, "c.link.mute", live, version) { put("mute", if (mute) 1 else 0) }

    fun sync(sender: PortSender, live: String, slot: Int, version: Long) =
        send(sender, "c.link.sync", live, version) { put("slot", slot) }

    private fun send(sender: PortSender, event: String, live: String, version: Long,
                     extra: org.json.JSONObject.() -> Unit = {}) {
        sender.sendWith(data = sender.pack(event, version).apply {
            put("liveid", live)
            extra()
        })
    }
}
