package com.galleza.lovemeet.http

import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.bean.IMGiftContent
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** The answer to a sent gift: the gift message it made. */
class GiftSendBean(
    @SerializedName("dm_error")
    val dmError: Int = 0,
    @SerializedName("error_msg")
    val errorMsg: String? = null,
    val msg: IMGiftContent = IMGiftContent()
) : ProguardKeep

/** One sending of a gift to one user ([toUserId]) or to several ([toUserIds], [toUserId] 0). */
class ApiMessageSendGiftParam(
    @SerializedName("buz_type")
    val buzType: Int,
    @SerializedName("gift_id")
    val giftId: Int,
    @SerializedName("to_user_id")
    val toUserId: Int,
    val type: Int,
    @SerializedName("buz_id")
    val buzId: Int,
    @SerializedName("live_id")
    val liveId: String,
    val num: Int,
    @SerializedName("to_user_ids")
    val toUserIds: List<Int> = emptyList()
) : ProguardKeep

/** One tick of a combo: the [seq]th sending of the combo [comboCode]. */
class ApiMessageSendGiftCMSGParam(
    @SerializedName("to_user_id")
    val toUserId: Int,
    @SerializedName("gift_id")
    val giftId: Int,
    val seq: Int,
    val num: Int,
    @SerializedName("combo_code")
    val comboCode: String,
    @SerializedName("buz_id")
    val buzId: Int = 0,
    @SerializedName("live_id")
    val liveId: String = ""
) : ProguardKeep

/** How many users one gift may go to at once. */
class SendGiftConfigBean(
    @SerializedName("max_receiver")
    val maxReceiver: Int = 20,
    @SerializedName("min_gold_for_play")
    val minGoldForPlay: Int? = null
) : ProguardKeep

class ApiGiftBulletinBean : ProguardKeep

/** The gifts a user has received, each with how many ([GiftBean.num]). */
class ApiGiftUserStatisticBean(val gifts: List<GiftBean> = emptyList()) : ProguardKeep
