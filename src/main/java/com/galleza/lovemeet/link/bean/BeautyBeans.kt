package com.galleza.lovemeet.link.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** One beauty level: whitening, smoothing, eye enlarging and face thinning, each 0..1. */
data class BeautyFaceBean(
    var level: Int = 0,
    var white: Float = 0f,
    var smooth: Float = 0f,
    var enlarge: Float = 0f,
    var thin: Float = 0f
) : ProguardKeep

/** One filter: its bundle of the filter resources, and its strength 0..1 (default as offered). */
class BeautyFilterBean(
    var id: Int = 0,
    var name: String = "",
    @SerializedName("image") var imageUrl: String = "",
    @SerializedName("bundle_name") var bundleName: String? = null,
    var value: Float = 0f,
    var default: Float = 0f
) : ProguardKeep

/** What the beauty settings offer: the filters and the beauty levels. */
class BeautySettingListBean(
    var filter: List<BeautyFilterBean>? = null,
    var beauty: List<BeautyFaceBean>? = null
) : ProguardKeep

/** The user's own choice of filter and beauty level, null where none was saved. */
class UserBeautyConfigBean(
    var filter: BeautyFilterBean? = null,
    var beauty: BeautyFaceBean? = null
) : ProguardKeep
