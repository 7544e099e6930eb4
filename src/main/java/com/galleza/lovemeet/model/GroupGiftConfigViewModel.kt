package com.galleza.lovemeet.model

import androidx.lifecycle.viewModelScope
import app.api.v1.GiftService
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.http.SendGiftConfigBean
import com.cynorex.network.RetrofitManager
import com.galleza.lovemeet.strategy.SendGiftStrategy
import kotlinx.coroutines.Deferred

class GroupGiftConfigViewModel : BaseViewModel() {
    /**
     * Each call starts a new request tied to viewModelScope and yields the response's data, which
     * may be null.
     */
    fun getGroupGiftConfig(): Deferred<SendGiftConfigBean?> =
        RetrofitManager.requestAsync(GiftService::class.java, {
            it.apiSendGiftConfig()
        }, {
            it.data
        }, scope = viewModelScope)

    /** The gift of the group message [bean] is sent again, to the same user, in the group [liveId]. */
    fun resendGift(liveId: Int, bean: GroupChatBean) {
        val gift = bean.chatContent.giftContent.toGiftBean().apply { this.liveId = liveId.toString() }
        SendGiftStrategy.sendGift(bean.receiverId(), gift)
    }
}
