package com.galleza.lovemeet.link.model

import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity

/** Calls [target_uid]; call_type 0 voice, 1 video. */
@RequestAnnotation(url = "/api/calling/call")
class ApiCallingCall : ParamEntity() {
    var target_uid: Int = 0
    var call_type: Int = 0
}

/** Calls a matched user by voice. */
@RequestAnnotation(url = "/api/calling/voice_speed_call")
class ApiVoiceSpeedCalling : ParamEntity() {
    var target_uid: Int = 0
    var call_type: Int = 0
}

/** Calls a matched user by video. */
@RequestAnnotation(url = "/api/calling/video_speed_call")
class ApiVideoSpeedCalling : ParamEntity() {
    var target_uid: Int = 0
}

/** Answers the call waiting for [resp_uid] with a [CallingRespCode]. */
@RequestAnnotation(url = "/api/calling/resp_call")
class ApiCallingRespCall : ParamEntity() {
    var resp_uid: Int = 0
    var resp_code: Int = 0
    var call_type: Int = 0
}

/** Ends (or cancels) [uid]'s call. */
@RequestAnnotation(url = "/api/calling/stop_call")
class ApiCallingStopCall : ParamEntity() {
    var uid: Int = 0
    var call_type: Int = 0
}

/** Asks whether a call waits for the signed-in user. */
@RequestAnnotation(url = "/api/calling/check_wait_status")
class ApiCallingCheckWaitStatus : ParamEntity()
