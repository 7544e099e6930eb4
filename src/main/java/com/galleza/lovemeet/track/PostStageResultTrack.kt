package com.galleza.lovemeet.track

import com.quavatro.inke.base.track.LogType
import track.core.TrackEvent

/** Event post_stage_result: how a stage of posting ended (stage 2 upload, 3 create; code -1 failed). */
@TrackEvent(isCarryPathInfo = false, isRealTime = false, md_eid = "post_stage_result", md_etype = LogType.Quality)
class PostStageResultTrack : AppTrack() {
    var stage: Int = 0
    var type: Int = 0
    var code: Int = 0
    var error: String = ""
}
