package com.galleza.lovemeet.business.push.passthrough

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * A pushed message: its type (the handler that takes it), task id and send time, the link it
 * opens, who sent it and to whom, and the notification text. [push_channel] is the channel it
 * came through, set on arrival.
 */
class PushModel : ProguardKeep {
    @JvmField var type: String = ""
    @JvmField var taskid: String = ""
    @JvmField var timestamp: Long = 0
    @JvmField var link: String = ""
    @JvmField var busi_type: String = ""
    @JvmField var sender: Int = 0
    @JvmField var peerid: Int = 0
    @JvmField var alert: Alert? = null
    @JvmField var push_channel: String = ""

    class Alert : ProguardKeep {
        @JvmField var title: String = ""
        @JvmField var body: String = ""
        @JvmField var image: String = ""
    }

    override fun toString() = "PushModel(type=$type, taskid=$taskid, link=$link, sender=$sender)"
}
