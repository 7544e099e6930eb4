/*
 * Models a group chat message body with one slot per content kind: text, image, tips,
 * announcement, gift and red pack, plus a list of refs. Gson reads each field from the snake_case
 * key named in its SerializedName.
 */
package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

open class GroupChatContent (
    @SerializedName("text_content")
    var textContent: GroupChatTextContent = GroupChatTextContent(),

    @SerializedName("image_content")
    var imageContent: GroupChatImageContent = GroupChatImageContent(),

    @SerializedName("tips_content")
    var tipsContent: GroupChatTipsContent = GroupChatTipsContent(),

    @SerializedName("announce_content")
    val announceContent: GroupChatAnnounceContent = GroupChatAnnounceContent(),

    @SerializedName("gift_content")
    val giftContent: GroupChatGiftContent = GroupChatGiftContent(),

    @SerializedName("redpack_content")
    var redPackContent: GroupChatRedPackContent = GroupChatRedPackContent(),

    @SerializedName("refs")
    var refs: List<RefsData> = emptyList()

) : ProguardKeep
