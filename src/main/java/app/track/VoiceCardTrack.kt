/*
 * Base for voice card tracking events. bind copies the card, sender, script and background ids
 * from a VoiceCardFeedBean and turns each null into 0. It reads view_uid from the current user at
 * bind time, not at construction. send then submits the object.
 */
package app.track

import com.galleza.lovemeet.bean.VoiceCardFeedBean
import com.quavatro.ingkee.mechanism.track.Trackers
import app.core.common.account.user.UserManager

abstract class VoiceCardTrack {
    var card_id: Int = 0
    var send_uid: Int = 0
    var view_uid: Int = 0
    var script_id: Int = 0
    var background_id: Int = 0

    fun bind(data: VoiceCardFeedBean) {
        card_id = data.id ?: 0
        send_uid = data.uid ?: 0
        view_uid = UserManager.ins().uid
        script_id = data.dramaId ?: 0
        background_id = data.backgroundId ?: 0
    }

    fun send() {
        Trackers.sendTrackData(this)
    }
}
