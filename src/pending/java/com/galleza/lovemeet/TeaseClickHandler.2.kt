/*
 * Handles a tease click on a timeline post: sends a tease to the post's uid, logs it, and records
 * a chat-click track on the IO dispatcher.
 */
package com.galleza.lovemeet

import android.view.View
import com.galleza.lovemeet.networkretrofit.apiReportEvent
import com.galleza.lovemeet.networkretrofit.eventParamOfPostTeaseClick
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.track.PostChatClickTrack
import lib.base.app.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TeaseClickHandler(private val activity: TimelinePostActivity) : ((View, Int) -> Unit) {
    override fun invoke(v: View, code: Int) {
        UserModelRepositoryGlue.forCurrentUser().sendTease(activity.bean.uid)
        Logger.log(makeLogMsg("tease click:${activity.bean.uid}"))
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Exceptions from building or sending the track are ignored so they stay inside
                // the coroutine.
                PostChatClickTrack().apply {
                    bind(activity.post2)
                    tap = 2
                    send()
                }
            } catch (ignored: Exception) {
            }
            GlobalScope.launch(Dispatchers.Main) {
            }
        }
        // Does not wait for tracking; only code 0 reports the post's tease-click event.
        if (code == 0) {
            apiReportEvent(eventParamOfPostTeaseClick(activity.bean.postId))
        }
    }
}
