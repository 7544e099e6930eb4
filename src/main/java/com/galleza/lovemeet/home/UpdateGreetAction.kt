/*
 * Handles an action on a recommended user, taking a view and an integer code that the method never
 * reads. It first calls relations for that user's id on the current user's repository, then sends
 * a chat-click tracking event on the IO dispatcher.
 */
package com.galleza.lovemeet.home

import android.view.View
import app.discover.send
import com.galleza.lovemeet.discover.DiscoverItemChatClickTrack
import com.galleza.lovemeet.model.UserRecommendBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UpdateGreetAction(private val user: UserRecommendBean) : (View, Int) -> Unit {
    override fun invoke(v: View, code: Int) {
        val userId = user.id
        UserModelRepositoryGlue.forCurrentUser().relations(userId)
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The second argument is always 0 here, and any exception from building or sending
                // the event is caught and dropped.
                DiscoverItemChatClickTrack(user.id.toString(), 0).send()
            } catch (e: Exception) {
            }
            GlobalScope.launch(Dispatchers.Main) {
            }
        }

    }
}
