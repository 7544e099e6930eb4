/*
 * Sends one show-tracking event for a block of discover users, giving each user a 1-based position
 * counted on from first.
 */
package com.galleza.lovemeet.discover

import app.discover.DiscoverReporter
import com.galleza.lovemeet.model.UserRecommendBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun reportDiscoverItemShow(scope: CoroutineScope, data:List<UserRecommendBean>,first:Int){
    try {
        DiscoverReporter.report(DiscoverItemShowTrack().apply {
            // With first = 10, the users get positions 11, 12, 13 and onward.
            data.forEachIndexed { index, user ->
                infos.add(DiscoverItemData(user.id.toString(),(first + 1 + index).toString()))
            }
        })
    }catch (e:Exception){}
    scope.launch(Dispatchers.Main) {

    }
}
