/*
 * Caches a user gifts response as JSON for the current user in the background, records its
 * maxGold, and indexes its gifts by id.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.http.ApiResourceUserGiftsBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.toJson3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object UserGiftsToMap : Function1<ApiResourceUserGiftsBean, Map<Int, GiftBean>> {
    override fun invoke(result: ApiResourceUserGiftsBean): Map<Int, GiftBean> {
        // The save runs on the IO dispatcher and is not awaited, so the map can be returned before
        // the cache is written.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                UserModelRepositoryGlue.forCurrentUser().setGift(toJson3(result))
            } catch (e: Exception) {
                // caching failures are ignored
            }

            // nothing left to do on the main thread
            GlobalScope.launch(Dispatchers.Main) {
            }
        }
        GiftResourceManager.giftMaxGold = result.maxGold
        // Map order follows the response list. A duplicate id keeps the later gift.
        return LinkedHashMap<Int, GiftBean>().also {
            for (gift in result.gifts) {
                it[gift.id] = gift
            }
        }
    }
}
