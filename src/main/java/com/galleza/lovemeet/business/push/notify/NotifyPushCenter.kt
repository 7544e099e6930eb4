package com.galleza.lovemeet.business.push.notify

/** Vendor notification channels, each with the code its taps are tracked under. */
object NotifyPushCenter {
    enum class NotifyPushChannel(@JvmField val trackCode: Int) {
        HwPush(8), OPush(9), VPush(10)
    }
}
