/*
 * Applies a successful gift-list response: it saves the response as JSON to the current user's
 * repository on a background IO coroutine, ignoring any exception, and at once updates
 * GiftResourceManager's max gold and gift map on the calling thread.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.ApiResourceUserGiftsBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.toJson3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object GiftWallListSuccess : (ApiResourceUserGiftsBean) -> Unit {
    override fun invoke(resp: ApiResourceUserGiftsBean) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val userModelRepo = UserModelRepositoryGlue.forCurrentUser()
                userModelRepo.setGift(resp.toJson3())
            } catch (ignore: Exception) {}
            // hop back to the main thread; nothing is done there
            GlobalScope.launch(Dispatchers.Main) {}
        }
        GiftResourceManager.giftMaxGold = resp.maxGold
        // If ids repeat, the last gift wins.
        GiftResourceManager.giftWallMap = resp.gifts.associateBy { it.id }
    }
}
