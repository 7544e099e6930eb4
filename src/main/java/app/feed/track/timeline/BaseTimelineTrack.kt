package app.feed.track.timeline

import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.track.AppTrack

/** Base of the timeline's post events: which post, and who wrote it. */
abstract class BaseTimelineTrack : AppTrack() {
    var post_id: String = ""
    var create_uid: String = ""

    fun bind(post: TimelinePost) {
        post_id = post.post.postId
        create_uid = post.post.uid.toString()
    }
}
