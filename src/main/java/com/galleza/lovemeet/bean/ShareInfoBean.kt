package com.galleza.lovemeet.bean

import app.common.lib.json.JsonUtils
import app.prefs.SharedPrefs
import com.google.gson.annotations.SerializedName

/** One set of share texts: title, slogan and the page link the share's parameters are appended to. */
class ShareInfoBean {
    @SerializedName("title") @JvmField var mTitle: String? = null
    @SerializedName("slogan") @JvmField var mSlogan: String? = null
    @SerializedName("url") @JvmField var mUrl: String? = null

    fun toJson(): String = JsonUtils.toJson(this)

    /** Takes the texts stored under [key], when there are any. */
    fun getData(key: String) {
        val stored = JsonUtils.fromJson(SharedPrefs.getInstance().getString(key, null), ShareInfoBean::class.java) ?: return
        mTitle = stored.mTitle
        mSlogan = stored.mSlogan
        mUrl = stored.mUrl
    }

    fun save(key: String) {
        SharedPrefs.getInstance().putString(key, toJson())
        SharedPrefs.getInstance().commit()
    }
}
