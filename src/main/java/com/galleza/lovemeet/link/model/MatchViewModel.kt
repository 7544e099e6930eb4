/*
 * Fetches pages of match data through reqViewModel and publishes each response's data to
 * matchInfoList, where type 1 asks for active users and type 2 for video match history.
 */
package com.galleza.lovemeet.link.model

import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.link.MatchManager
import com.galleza.lovemeet.util.reqViewModel
import link.api.MatchApi as MatchApiService

class MatchViewModel : BaseViewModel() {

    private var page = 0
    private val pagerNum = 20
    val matchInfoList = MutableLiveData<MatchInfoBean>()
    //当前状态
    var currentType: @MatchManager.MatchType Int = 1

    /**
     * Only types 1 and 2 send a request; any other value does nothing.
     */
    fun loadMatchData(type: @MatchManager.MatchType Int) {
        when (type) {
            1 -> reqViewModel(this, MatchApiService::class.java, {
                it.fetchActiveUsers(page, pagerNum)
            }, {
                // Type and page change only once a response arrives, so successive loads request
                // page 0, then 1, and so on.
                currentType = 1
                matchInfoList.value = it.data
                page++
            })
            2 -> reqViewModel(this, MatchApiService::class.java, {
                it.fetchVideoMatchHistory(page, pagerNum)
            }, {
                currentType = 2
                matchInfoList.value = it.data
                page++
            })
        }
    }
}
