/*
 * Handles a greet action on a timeline card: it adds the card's user id to the greeted users of
 * the view model's me object, logs the tap, and sends a chat-click tracking event on the IO
 * dispatcher. When code is 0, it also reports a tease-click event for the post.
 */
package com.galleza.lovemeet

import android.view.View
import com.galleza.lovemeet.networkretrofit.apiReportEvent
import com.galleza.lovemeet.networkretrofit.eventParamOfPostTeaseClick
import com.galleza.lovemeet.track.PostChatClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.base.core.log.Logger

class UpdateGreetHandler(private val holder: UserTimelineFragment.UserTimelineAdapter.FallsHolder): (View, Int) -> Unit {
    override fun invoke(view: View, code: Int) {
        holder.adapter.fragment.viewModel.me.addGreetedUser(holder.userId)

        Logger.d("tease click:${holder.userId}".makeLogMsg())

        GlobalScope.launch(Dispatchers.IO) {
            // Any exception from building or sending the tracking event is caught and dropped.
            try {
                PostChatClickTrack().apply {
                    post_id = holder.entity.postId
                    create_uid = holder.entity.uid.toString()
                    tap = 3
                }.send()
            } catch (e: Exception) {
            }

            // no follow-up work on the main thread
            GlobalScope.launch(Dispatchers.Main) {
            }
        }

        when(code) {
            0 -> {
                apiReportEvent(eventParamOfPostTeaseClick(holder.entity.postId))
            }
        }
    }
}
