/*
 * Decides whether the profile view's "complete" row shows an incomplete marker. It skips the
 * network when viewing another user, and otherwise queries the user-info status endpoint once,
 * without retries. It then updates the row and posts a refresh to the main dispatcher.
 */
package com.galleza.lovemeet.view

import com.galleza.lovemeet.http.ApiUserInfoStatusBean
import com.galleza.lovemeet.http.UserService
import com.galleza.lovemeet.viewmodel.isWatchOther
import com.cynorex.network.BaseModel
import network.client.NoRetryPolicy
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 资料未完善时标记 "complete" 项，查看他人资料时视为已完善
suspend fun CoroutineScope.checkUserInfoComplete(userInfoView: UserInfoView) {
    val checkComplete = if (userInfoView.viewModel.isWatchOther()) {
        true
    } else {
        // A null request result and missing response data both fall back to true, so the marker
        // appears only when the server reports allComplete as false.
        RetrofitManager.request(
            api = UserService::class.java,
            callGet = {
                it.userInfoStatus()
            },
            checkSuccess = { resp: BaseModel<ApiUserInfoStatusBean> ->
                resp.data?.allComplete ?: true
            },
            checkKey = {
                true
            },
            retryPolicy = NoRetryPolicy::class.java
        ) ?: true
    }

    val completeItem = userInfoView.items.firstOrNull { it.key == "complete" }
    completeItem?.also { item ->
        item.content = if (checkComplete) null else UserInfoView.UserInfoItem.Incomplete
        launch(Dispatchers.Main) {
            userInfoView.refresh()
        }
    }
}
