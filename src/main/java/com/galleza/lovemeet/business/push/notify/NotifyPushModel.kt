package com.galleza.lovemeet.business.push.notify

import com.quavatro.ingkee.base.utils.ProguardKeep

/** A push shown by a vendor's notification and tapped: what the tap is tracked with. */
class NotifyPushModel : ProguardKeep {
    @JvmField var taskid: String = ""
    @JvmField var type: String = ""
    @JvmField var link: String = ""
    @JvmField var timestamp: Long = 0
    @JvmField var busi_type: String = ""
}
