/*
 * Handles a tease action for a timeline item. It looks up the current user's relations to the
 * holder's user and logs the click. It then sends a chat-click track event on the IO dispatcher,
 * and it reports a tease-click event only when the code is 0.
 */
package com.galleza.lovemeet

import android.view.View
import com.galleza.lovemeet.networkretrofit.apiReportEvent
import com.galleza.lovemeet.networkretrofit.eventParamOfPostTeaseClick
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.track.PostChatClickTrack
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TeaseClickHandler(
  private val holder: TimelineFragment.TimelineAdapter.FallsHolder
) : (View, Int) -> Unit {

  override fun invoke(view: View, code: Int) {
    UserModelRepositoryGlue.forCurrentUser().relations(holder.userId)
    Logger.i(makeLogMsg("tease click:${holder.userId}"))
    GlobalScope.launch(Dispatchers.IO) {
      // Any exception from building or sending the track event is caught and dropped, so a failed
      // send ends silently.
      try {
        PostChatClickTrack().apply {
          bind(holder.bean)
          tap = 1
        }.send()
      } catch (e: Exception) {
      }
      // returns to the main thread once tracking is done
      GlobalScope.launch(Dispatchers.Main) {
      }
    }
    // This check runs right after the tracking coroutine is launched and does not wait for it.
    if (code == 0) {
      apiReportEvent(eventParamOfPostTeaseClick(holder.bean.post.postId))
    }
  }
}
