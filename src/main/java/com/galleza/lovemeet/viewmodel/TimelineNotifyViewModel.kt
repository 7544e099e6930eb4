/*
 * Pages through timeline notices. Each loadData request sends nextPageId as the cursor, and on
 * success it stores the returned cursor and hasMore for the next call before publishing the page.
 * refresh resets the cursor to 0 first.
 */
package com.galleza.lovemeet.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.bean.TimelineNotifyBean
import com.galleza.lovemeet.http.TimelineService
import com.galleza.lovemeet.util.reqViewModel

class TimelineNotifyViewModel: BaseViewModel() {

    val notifyList = MutableLiveData<List<TimelineNotifyBean>>()
    val netWorkError = MutableLiveData<Boolean>()

    var hasMore = false
    var nextPageId = 0

    fun loadData() {
        reqViewModel(TimelineService::class.java, {
            it.postNoticeList(nextPageId)
        }, { result ->
            nextPageId = result.data?.nextSeqId ?: 0
            hasMore = result.data?.hasMore() ?: false
            notifyList.value = result.data?.msgs ?: emptyList()
        }, {
            // A failed request still publishes an empty list, so observers always receive a value.
            notifyList.value = emptyList()
        }, {
            if (it != null) {
                netWorkError.value = false
            } else {
                netWorkError.value = true
            }
        })
    }

    fun refresh() {
        nextPageId = 0
        loadData()
    }
}
