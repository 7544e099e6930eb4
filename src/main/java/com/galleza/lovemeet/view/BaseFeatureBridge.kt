package com.galleza.lovemeet.view

/** Where a user report comes from. */
object BaseFeatureBridge {
    /** A report from a group chat's member card. */
    const val REPORT_USER_TYPE_CHAT_GROUP = 2
}
