package com.galleza.lovemeet.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/** The answer to a call request: success 0 is done, another value is a reason with [failMsg]. */
class BaseFailMsgBean : ProguardKeep {
    var success: Int = 0
    @SerializedName("fail_msg")
    var failMsg: String? = null
}

/** A call waiting for the signed-in user: its type (0 voice, 1 video, 2 voice match, 3 video match) and caller. */
class CallingCheckWaitStatusBean : ProguardKeep {
    @SerializedName("has_call")
    private var hasCall: Int = 0
    @SerializedName("call_type")
    private var callType: Int = 0
    @SerializedName("target_user")
    private var targetUser: UserModel = UserModel()

    fun hasCall() = hasCall == 1
    fun getCallType() = callType
    fun getTargetUser() = targetUser
}

/** How a called user answers; the ordinal is what is sent. */
enum class CallingRespCode {
    ACCEPT,
    REFUSE
}
