package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** An animation resource of gifts: its id and picture. */
open class GiftResource(
    @SerializedName("id")
    val resId: Int = 0,
    val pic: String = ""
) : ProguardKeep

/** Where a spine resource's zip is, and the md5 of that zip. */
class GiftResourceExtra(
    val md5: String = "",
    @SerializedName("zip_url")
    val zipUrl: String = ""
) : ProguardKeep

/** The gift animation resources. */
class ApiResourceGiftBean(
    val resources: List<SpineGiftResource> = emptyList()
) : com.quavatro.ingkee.common.plugin.model.BaseModel(), ProguardKeep

/** The badges a gift card may carry, by icon id. */
class GiftBadgeResources(
    @SerializedName("gift_icons")
    val giftBadges: List<GiftBadge>? = null
) : com.quavatro.ingkee.common.plugin.model.BaseModel(), ProguardKeep

class GiftBadge(
    @SerializedName("icon_id")
    val iconId: Int = 0,
    @SerializedName("icon_pic")
    val iconPic: String = ""
) : ProguardKeep
