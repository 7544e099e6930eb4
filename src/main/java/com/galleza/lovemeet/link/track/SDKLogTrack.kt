/*
 * Two forms of one stream-quality report: SDKLogEntity keeps the engine's values with their own
 * types (Int and Long for numbers), and SDKLogTrack keeps every value as a String for the sdk_log
 * event.
 */
package com.galleza.lovemeet.link.track

import com.quavatro.inke.base.track.LogType
import com.quavatro.ingkee.base.utils.ProguardKeep
import track.core.TrackEvent

/** One stream-quality report of the media engine, as the engine's log listener gives it. */
class SDKLogEntity : ProguardKeep {
    var streamid: String = ""
    var stream_type: String = ""
    var server_ip: String = ""
    var timestamp: Long = 0
    var bitrate: Int = 0
    var encoder: Int = 0
    var connect: Int = 0
    var resolution: String = ""
    var domain: String = ""
    var fps: String = ""
    var delaytime: String = ""
    var capturefps: String = ""
    var exposure_value: Int = 0
    var exposure_point: String = ""
    var custom: String = ""
}

/** The stream-quality report as it is tracked. */
@TrackEvent(md_eid = "sdk_log", md_etype = LogType.Quality, isCarryPathInfo = false, isRealTime = false)
class SDKLogTrack : LinkTrack {
    /**
     * Not every name here is one of SDKLogEntity's: live_id, expos_value, expos_point, pk_fighting
     * and pk_status appear only in this class.
     */
    var live_id = ""
    var stream_type = ""
    var server_ip = ""
    var timestamp = ""
    var bitrate = ""
    var encoder = ""
    var connect = ""
    var resolution = ""
    var domain = ""
    var fps = ""
    var delaytime = ""
    var capturefps = ""
    var expos_value = ""
    var expos_point = ""
    var pk_fighting = ""
    var pk_status = ""
    var custom = ""
}
