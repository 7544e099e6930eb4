package com.galleza.lovemeet.model

import androidx.lifecycle.MutableLiveData
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.family.http.ApiChatGroupForbidParams
import com.galleza.lovemeet.util.reqViewModel

/**
 * The group chat of one family: the public group chat's messages, mutes and mentions, with the
 * family it belongs to and whether join requests wait for the caller to review.
 */
class FamilyGroupChatViewModel : GroupChatViewModel() {
    var familyId: Int = -1
    var familyName: String = ""
    var first: Boolean = false

    /** Whether requests to join wait (shown to those who may review them); null until known. */
    val apply = MutableLiveData<Boolean?>(null)

    override fun reqInfo() {
        super.reqInfo()
        reqViewModel(FamilyService::class.java, { it.getFamilyApplyList(familyId, 0) }, success = {
            apply.value = !it.data?.list.isNullOrEmpty()
        })
    }

    /** Mutes ([forbid] true) or unmutes member [uid] in this group. */
    fun forbidMember(uid: Int, forbid: Boolean) {
        reqViewModel(FamilyService::class.java, { it.forbidMember(ApiChatGroupForbidParams(liveId, uid, forbid)) })
    }

    /** The list shows the messages again now, with what changed in them. */
    fun forceRefresh() {
        messageStrategy?.let { messages.value = it.takeMessages() }
    }
}
