/*
 * Toggles the like on the activity's post: a likeStatus of 1 sends unlikePost, any other value
 * sends likePost, both through reqLifecycleOwner with the post's postId and uid. Inside onSuccess
 * the bean's count and status, the like_count text and the like_icon image are updated, a
 * PostPageLikeClickTrack is sent and isChange is set to true; the two branches pass different
 * onError handlers. Taps that ClickDebouncer reports as rapid are dropped before any request.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.v1.TimelineService
import com.galleza.lovemeet.http.ApiPostBean
import com.galleza.lovemeet.track.PostPageLikeClickTrack
import com.galleza.lovemeet.util.reqLifecycleOwner
import app.common.util.attachView
import app.ui.click.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LikeToggleListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isRapidClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            if (activity.bean.likeStatus == 1) {
                activity.reqLifecycleOwner(TimelineService::class.java, {
                    it.unlikePost(ApiPostBean(activity.bean.postId, activity.bean.uid))
                }, onSuccess = {
                    activity.apply {
                        // bean is changed only inside this callback, not when the request is made;
                        // e.g. count 5 with status 1 becomes count 4 with status 0.
                        bean.likeCount--
                        bean.likeStatus = 0
                        findViewById<TextView>(R.id.like_count).text = bean.likeCount.toString()
                        // "not liked" icon
                        findViewById<ImageView>(R.id.like_icon).setImageResource(2131558510)
                        PostPageLikeClickTrack().apply {
                            bind(post2)
                            // Result 2 tags the event as an unlike; the like branch sends 1.
                            setResult(2)
                        }.send()
                        isChange = true
                    }
                }, onError = UnlikeErrorHandler)
            } else {
                activity.reqLifecycleOwner(TimelineService::class.java, {
                    it.likePost(ApiPostBean(activity.bean.postId, activity.bean.uid))
                }, onSuccess = {
                    activity.apply {
                        // Mirrors the unlike path: count 5 with status 0 becomes count 6 with
                        // status 1.
                        bean.likeCount++
                        bean.likeStatus = 1
                        findViewById<TextView>(R.id.like_count).text = bean.likeCount.toString()
                        // "liked" icon
                        findViewById<ImageView>(R.id.like_icon).setImageResource(2131558509)
                        PostPageLikeClickTrack().apply {
                            bind(post2)
                            setResult(1)
                        }.send()
                        isChange = true
                    }
                }, onError = LikeErrorHandler)
            }
        }
        job.attachView(v)
    }
}
