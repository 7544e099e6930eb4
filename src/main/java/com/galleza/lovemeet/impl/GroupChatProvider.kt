package com.galleza.lovemeet.impl

/** A screen showing one public group chat: the group it shows. */
interface GroupChatProvider {
    fun getLiveId(): Int

    /** The group's id, as the mention list reads it. */
    val count: Int get() = getLiveId()
}
