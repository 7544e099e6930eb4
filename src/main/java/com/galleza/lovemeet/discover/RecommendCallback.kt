/*
 * Handles a recommendation network result for the discover list. It filters users by the requested
 * gender, passes them to the fragment as a refresh or an append, marks the first presentation, and
 * on forced refreshes caches the list as JSON off the main thread.
 */
package com.galleza.lovemeet.discover

import androidx.lifecycle.lifecycleScope
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.model.ApiUserRecommendBean
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.util.toJson3
import com.cynorex.network.BaseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RecommendCallback(
    private val fragment: DiscoverListFragment,
    private val gender: Int,
    private val force: Boolean
) : Function1<BaseModel<ApiUserRecommendBean>, Unit> {

    override fun invoke(netRst: BaseModel<ApiUserRecommendBean>) {
        Logger.log(makeLogMsg("recommend from net:${netRst.data?.users?.size}"))
        val data = with(netRst.data) {
            // A null response or user list reuses the adapter's current items. Otherwise users are
            // kept when gender is -1 or matches, so gender 1 keeps only users whose gender is 1.
            if (this == null || this.users == null) fragment.adapter.items
            else this.users!!.filter { gender == -1 || it.gender == gender }
        }
        Logger.log(makeLogMsg("recommend from filter net:${fragment.adapter.itemCount}"))
        fragment.onDataArrival(data, isRefresh = force)
        fragment.isFirstPresent = true
        Logger.log(makeLogMsg("recommend from arrival:${fragment.isFirstPresent}"))
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            //按用户和性别缓存推荐列表
            if (force && data.isNotEmpty()) {
                // The key joins the user id and gender, so user 42 with gender 1 is stored under
                // "42_1".
                fragment.dataCache.putValue("${UserManager.ins().userId}_${gender}",false,toJson3(data))
            }
        }
    }
}
