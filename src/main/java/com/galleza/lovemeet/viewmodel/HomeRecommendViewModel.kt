/*
 * Fetches recommended users for the current user and publishes them as LiveData. On success, each
 * returned user is wrapped in a HomeRecommendItemBean and posted to dataList. An empty result or a
 * failed request fires showEmptyView instead. isLoadMore only records the caller's flag.
 */
package com.galleza.lovemeet.viewmodel

import androidx.lifecycle.MutableLiveData
import app.user.data.UserRecommendApi
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.home.HomeRecommendItemBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.reqViewModel
import lib.common.core.ui.widget.toast.ToastUtil

class HomeRecommendViewModel : BaseViewModel() {
    val dataList = MutableLiveData<MutableList<HomeRecommendItemBean>>()
    val showEmptyView = MutableLiveData<Void>()
    var isLoadMore: Boolean = false

    fun loadData(isLoadMore: Boolean = false) {
        this.isLoadMore = isLoadMore
        val gender = UserModelRepositoryGlue.forCurrentUser().getUser()?.gender ?: -1
        reqViewModel(UserRecommendApi::class.java, {
            // Any gender other than 0 or 1 is sent as -1, including the -1 used when there is no
            // user.
            val sex = when (gender) {
                0 -> 0
                1 -> 1
                else -> -1
            }
            it.apiUserRecommend(sex)
        }, {
            val userList = it.data?.users
            if (userList == null || userList.isEmpty()) {
                // showEmptyView carries no payload, so setting null only notifies observers.
                showEmptyView.value = null
                return@reqViewModel
            }
            val infoList = mutableListOf<HomeRecommendItemBean>()
            for (user in userList) {
                infoList.add(HomeRecommendItemBean(user = user))
            }
            dataList.value = infoList
        }, {
            showEmptyView.value = null
            if (!it.message.isNullOrBlank()) {
                ToastUtil.show(it.message)
            }
        })
    }
}
