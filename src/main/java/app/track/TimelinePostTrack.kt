/*
 * Base for timeline post tracking events: view_uid is taken from the current user when the object
 * is built, bind copies the post and author ids, and send submits the object.
 */
package app.track

import com.galleza.lovemeet.bean.TimelinePost
import com.quavatro.ingkee.mechanism.track.Trackers
import app.core.common.account.user.UserManager

abstract class TimelinePostTrack {
    var view_uid: String = UserManager.ins().uid.toString()
    var post_id: String = ""
    var create_uid: String = ""
    
    fun bind(data: TimelinePost) {
        post_id = data.post.postId
        // A null user yields the string "null" here, because toString on a null reference returns
        // "null".
        create_uid = data.user?.id.toString()
    }
    
    fun send() {
        Trackers.sendTrackData(this)
    }
}
