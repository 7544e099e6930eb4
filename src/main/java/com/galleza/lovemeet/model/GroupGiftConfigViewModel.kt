package com.galleza.lovemeet.model

import androidx.lifecycle.viewModelScope
import app.api.v1.GiftService
import app.core.common.account.user.UserManager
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

    /**
     * The gift of the group message [bean] is sent again in the group [liveId]: to its receiver, or
     * back to its sender when the user received it.
     */
    fun resendGift(liveId: Int, bean: GroupChatBean) {
        val gift = bean.chatContent.giftContent.toGiftBean().apply { this.liveId = liveId.toString() }
        val self = UserManager.ins().userId
        SendGiftStrategy.sendGift(if (!bean.isSentBySelf && bean.receiverId() == self) bean.senderId() else bean.receiverId(), gift)
    }
}
