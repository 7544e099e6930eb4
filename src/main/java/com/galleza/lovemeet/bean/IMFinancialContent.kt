/*
 * Gson-mapped earnings attribute of an IM message; the integer flag needShowTips is read as true
 * only when it equals 1.
 */
package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class IMFinancialContent(
    val earn: Int = 0,
    @SerializedName("earn_text")
    val earnText: String = "",
    val tips: String = "",
    @SerializedName("need_show_tips")
    val needShowTips: Int = 0
) : ProguardKeep{
    fun needShowTips() = needShowTips == 1
}
