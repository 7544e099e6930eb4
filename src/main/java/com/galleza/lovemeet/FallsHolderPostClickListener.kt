/*
 * Handles a tap on a timeline post by opening the post screen, sending a click track event, and
 * making sure the row observes that post's timeline data so its like and comment counts stay in
 * sync. The holder's timeline field caches the current LiveData, and a new subscription replaces
 * it only when the cached value is for another user or post.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.galleza.lovemeet.repository.entity.UserTimelineEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.track.PostClickTrack
import app.rx.livedata.getTimeline
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.util.attachView

class FallsHolderPostClickListener(private val holder: TimelineFragment.TimelineAdapter.FallsHolder) : View.OnClickListener {
  override fun onClick(view: View) {
    if (ClickDebouncer.isRepeatedClick(view)) return
    GlobalScope.launch(Dispatchers.Main) {
      // A second debounce check runs against the fragment's timeline pager; if the fragment has no
      // view, the lookup is null and goes to the debouncer as is.
      if (ClickDebouncer.isRepeatedClick(holder.fragment.view?.findViewById<ViewPager>(R.id.timelineViewPager))) return@launch

      TimelinePostActivity.Builder(view.context, holder.bean).build()
      PostClickTrack().apply {
        bind(holder.bean)
        entry = 1
      }.send()

      // Only (re)subscribe when the cached timeline does not belong to this user and post
      val timelineData = holder.timeline
      val timeline = timelineData?.value
      // A missing cached value also forces a new subscription; for example, a cache for user 5 and
      // post 9 resubscribes once the holder shows post 10.
      if (timeline == null || timeline.uid != holder.userId || timeline.postId != holder.bean.post.postId) {
        val post = holder.bean.post
        val newData = UserModelRepositoryGlue.get(holder.userId)
          .getTimeline(holder.lifeOwner, post.postId, Observer<UserTimelineEntity?> {
            if (it != null) {
              // The post model is updated in place before the row refreshes, and only when a count
              // actually differs.
              if (post.likeStatus != it.likeStatus || post.likeCount != it.likeNum) {
                post.likeStatus = it.likeStatus
                post.likeCount = it.likeNum
                holder.updateLikeStatus(post)
              }
              if (post.commentCount != it.commentNum) {
                post.commentCount = it.commentNum
                holder.updateCommentStatus(post)
              }
            }
          })
        // The LiveData is registered on the lifecycle owner under the key "timeline" and then
        // cached on the holder, so a later tap on the same post reuses it.
        holder.lifeOwner.addLiveData("timeline", newData)
        holder.timeline = newData
      }
    }.attachView(view)
  }
}
