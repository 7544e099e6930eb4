/*
 * Handles a tap on a timeline item. It drops rapid taps on both the tapped view and the fragment's
 * userInfoRecyclerView. It then combines the item's bean with the user model to build the post
 * screen and sends a click track. It also subscribes to that post's timeline updates, which copy
 * fresh like and comment values into the bean and refresh the holder's views. The subscription is
 * stored on the holder and in its lifeOwner under "timeline".
 */
package com.galleza.lovemeet

import android.view.View
import androidx.lifecycle.Observer
import app.common.util.attachView
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.repository.entity.UserTimelineEntity
import com.galleza.lovemeet.repository.utils.toModel
import com.galleza.lovemeet.track.PostClickTrack
import app.base.ui.view.click.util.ClickDebouncer
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FallsHolderClickListener(private val holder: UserTimelineFragment.UserTimelineAdapter.FallsHolder): View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            val recyclerView = holder.fragment.view
                ?.findViewById<RecyclerView>(R.id.userInfoRecyclerView)
            if (!ClickDebouncer.isFastClick(recyclerView)) {
                // Until the view model has user info, nothing below runs: no screen, track or
                // subscription.
                val model = holder.fragment.viewModel.userInfo.value?.toModel()
                model?.let {
                    TimelinePostActivity.Builder(view.context, TimelinePost(holder.bean, model)).build()
                    
                    PostClickTrack().apply {
                        this.post_id = holder.bean.postId
                        this.create_uid = model.id.toString()
                        this.entry = 2
                    }.send()

                    val timeline = holder.timeline
                    val timelineValue = timeline?.value
                    // Subscribes again only when no subscription is held, it has no value yet, or
                    // its value belongs to another user or post. For example, a holder now bound
                    // to a different postId gets a new one.
                    if (timeline == null || timelineValue == null || timelineValue.uid != holder.userId || timelineValue.postId != holder.bean.postId) {
                        // Keep the like and comment counts in sync with the latest timeline data
                        val newTimeline = holder.fragment.viewModel.timeline(holder.lifeOwner, holder.bean.postId, Observer<UserTimelineEntity?> { t ->
                            if (t == null) return@Observer
                            // Status and count are copied together and the like view redrawn only
                            // when either differs, so unchanged emissions cause no refresh.
                            if (holder.bean.likeStatus != t.likeStatus || holder.bean.likeCount != t.likeNum) {
                                holder.bean.likeStatus = t.likeStatus
                                holder.bean.likeCount = t.likeNum
                                holder.updateLikeStatus(holder.bean)
                            }
                            if (holder.bean.commentCount != t.commentNum) {
                                holder.bean.commentCount = t.commentNum
                                holder.updateCommentStatus(holder.bean)
                            }
                        })
                        holder.lifeOwner["timeline"] = newTimeline
                        holder.timeline = newTimeline
                    }
                }
            }
        }.attachView(view)
    }
}
