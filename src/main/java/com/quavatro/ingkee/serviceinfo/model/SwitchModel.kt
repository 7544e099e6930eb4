package com.quavatro.ingkee.serviceinfo.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A feature switch: its value for logged-in users and its default for the others. */
class SwitchModel(@JvmField var name: String = "") : ProguardKeep {
    @JvmField @SerializedName("switch") var switch_ = 0
    @JvmField @SerializedName("default") var default_ = 0
}
