/*
 * Flips a timeline post's like state when the like control is tapped. Taps that the debouncer
 * treats as too fast are dropped. Other taps launch a main-thread coroutine that calls unlikePost
 * or likePost through the fragment's view model. On success, the bean's count and status are
 * flipped and the row is redrawn; the like animation plays only for a new like. The updated entity
 * is then passed to glue.timeline.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import com.galleza.lovemeet.http.TimelineService
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.http.ApiPostBean
import com.galleza.lovemeet.util.reqViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.cynorex.network.BaseModel

internal class PostLikeClickListener(
    private val holder: FallsHolder,
    private val bean: TimelinePostBean
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The status is read once, so the chosen request and the later updates agree. With
            // likeStatus 1 the post is unliked, and a likeCount of 5 becomes 4.
            val isLike = bean.likeStatus == 1
            holder.fragment.viewModel.reqViewModel(
                TimelineService::class.java,
                {
                    val post = ApiPostBean(bean.postId, bean.uid)
                    if (isLike) {
                        it.unlikePost(post)
                    } else {
                        it.likePost(post)
                    }
                }, { response: BaseModel<*> ->
                    if (isLike) {
                        bean.likeCount--
                    } else {
                        bean.likeCount++
                    }
                    bean.likeStatus = if (isLike) 0 else 1
                    if (!isLike) {
                        holder.updateLikeStatus(bean, true)
                        holder.player.start()
                    } else {
                        holder.updateLikeStatus(bean)
                    }
                    holder.fragment.viewModel.glue.timeline(bean.toEntity())
                }, { response: BaseModel<*> ->
                    // Error code 1100 still leaves the post marked as liked
                    if (response.code == 1100) {
                        bean.likeCount++
                        bean.likeStatus = 1
                        holder.updateLikeStatus(bean, true)
                        holder.player.start()
                        holder.fragment.viewModel.glue.timeline(bean.toEntity())
                    }
                }
            )
        }
        // Links the launched job to the clicked view through attachView.
        job.attachView(v)
    }

}
