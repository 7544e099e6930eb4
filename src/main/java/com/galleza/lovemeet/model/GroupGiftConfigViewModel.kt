package com.galleza.lovemeet.model

import androidx.lifecycle.viewModelScope
import app.api.v1.GiftService
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.http.SendGiftConfigBean
import com.cynorex.network.RetrofitManager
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
}
