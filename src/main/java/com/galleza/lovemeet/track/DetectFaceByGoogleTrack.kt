/*
 * Reports a face-detection result for one of three callers; track builds the event and sends it in
 * one call.
 */
package com.galleza.lovemeet.track

import com.quavatro.inke.base.track.LogType

import track.core.TrackEvent

@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "detect_face_result", md_etype = LogType.Quality)
class DetectFaceByGoogleTrack(
    val which: Int,
    val result: Boolean
) : AppTrack() {

    companion object {

        /**
         * These are the accepted values for which; nothing checks that callers pass one of them.
         */
        const val WHICH_PORTRAIT = 0
        const val WHICH_VERIFY = 1
        const val WHICH_AVATAR = 2

        fun track(which: Int, result: Boolean) {
            DetectFaceByGoogleTrack(which, result).send()
        }
    }

}
