package com.galleza.lovemeet.impl

/** A screen that shows the detail of the red packet sent in its message [msgId]. */
interface RedPackageShowDetailProvider {
    fun showRedPackageDetail(msgId: Long)
}
