package com.galleza.lovemeet.bean

import com.galleza.lovemeet.family.http.SimpleFamily
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** The family row's conversation as its stored rawString holds it: the caller's family and its unread count. */
class FamilyConversationBean : ProguardKeep {
    @SerializedName("family_info")
    val familyInfo: SimpleFamily? = null

    @SerializedName("unread")
    val unreadCount: Int = 0
}
