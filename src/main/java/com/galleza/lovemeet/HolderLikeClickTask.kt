/*
 * Toggles a timeline post's like state through TimelineService, choosing likePost or unlikePost
 * from the bean's current status. On success it flips the count and status, refreshes the holder's
 * like display, and passes the bean's entity to the user's repository. When a like is added, it
 * also starts the player. A failure with code 1100 is handled as a like. A like-click track is
 * sent only when liking.
 */
package com.galleza.lovemeet

import android.view.View
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.http.ApiPostBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.track.PostLikeClickTrack
import com.galleza.lovemeet.util.reqViewModel
import com.galleza.lovemeet.http.TimelineService

class HolderLikeClickTask(
  private val holder: TimelineFragment.TimelineAdapter.FallsHolder,
  private val bean: TimelinePostBean,
  private val source: TimelinePost
) {
  fun run(view: View?) {
    // The status is captured before the request, so both callbacks act on the click-time state.
    // For example, likeStatus 1 sends unlikePost and, on success, decrements likeCount and sets
    // likeStatus to 0.
    val isLike = bean.likeStatus == 1
    val bean = this.bean

    holder.fragment.viewModel.reqViewModel(TimelineService::class.java, request = {
      with(holder) {
        val postBean = ApiPostBean(bean.postId, bean.uid)

        it.run {
          if (isLike) unlikePost(postBean) else likePost(postBean)
        }
      }
    }, success = {
      with(holder) {
        bean.run {
          if (isLike) {
            this.likeCount--
          } else {
            this.likeCount++
          }
          likeStatus = if (isLike) {
            0
          } else {
            1
          }
        }
        if (!isLike) {
          updateLikeStatus(bean, true)
          player.start()
        } else {
          updateLikeStatus(bean)
        }
        UserModelRepositoryGlue.get(userId).let {
          it.timeline(bean.toEntity())
        }

      }
    }, fail = {
      with(holder) {
        // code 1100 is handled like a successful like
        if (it.code == 1100) {
          bean.run {
            this.likeCount++
            this.likeStatus = 1
          }
          updateLikeStatus(bean, true)
          player.start()
          UserModelRepositoryGlue.get(userId).let {
            it.timeline(bean.toEntity())
          }
        }
      }
    })

    // This is sent when the request is issued, not in the success callback, so it does not depend
    // on the request's result.
    if (!isLike) {
      val track = PostLikeClickTrack()
      track.bind(source)
      track.send()
    }
  }
}
