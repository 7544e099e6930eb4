package com.galleza.lovemeet.discover

import app.user.data.UserRecommendApi
import com.cynorex.network.BaseModel
import com.galleza.lovemeet.model.ApiUserRecommendBean
import com.galleza.lovemeet.model.UserRecommendBean
import app.core.common.account.user.UserManager
import com.google.gson.reflect.TypeToken
import com.galleza.lovemeet.util.GsonProvider

/** The recommend request of the discover list for the [gender] filter. */
internal fun loadRequestBlock(gender: Int): suspend (UserRecommendApi) -> BaseModel<ApiUserRecommendBean> =
    { it.fetchRecommend(gender) }

/** What the discover list does with the recommend answer. */
internal fun loadRecommendResultBlock(fragment: DiscoverListFragment, gender: Int, force: Boolean) =
    RecommendCallback(fragment, gender, force)

/** The list cached for the user and [gender] by the last forced fetch, or null when none is. */
internal fun DiscoverListFragment.loadRecommendBlock(gender: Int): ApiUserRecommendBean? {
    val json = dataCache.getValue("${UserManager.ins().userId}_${gender}", "")
    if (json.isBlank()) return null
    return ApiUserRecommendBean().apply {
        users = GsonProvider().fromJson<List<UserRecommendBean>>(json, object : TypeToken<List<UserRecommendBean>>() {}.type)
        hasMore = true
    }
}
