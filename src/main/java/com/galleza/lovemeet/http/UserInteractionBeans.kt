package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** The call prices a peer offers: type 0 is the voice call, 1 the video call. */
class ApiLinkFinancialBean(val items: MutableList<ApiLinkFinancialItemBean> = mutableListOf()) : ProguardKeep

/** enable 0: the peer takes no such calls; cost is gold a minute, 0 or less is free. */
class ApiLinkFinancialItemBean(
    val type: Int = 0,
    val name: String = "",
    val enable: Int = 0,
    val cost: Int = 0
) : ProguardKeep

/** The answer to inviting a peer to verify; tips is shown as it is. */
class ApiCommonInvitePeerRealAuthBean(val tips: String? = null) : ProguardKeep

/** The answer to a tease gift: 5003 asks for verification first, 1024 lacks gold. */
class ApiTeaseGiftMessageSendBean(
    @SerializedName("dm_error") val errorCode: Int = 0,
    @SerializedName("error_msg") val errorMsg: String = "",
    @SerializedName("send_gift_animate") val sendGiftAnimate: String = ""
) : ProguardKeep
