package com.galleza.lovemeet.bean

import com.google.gson.annotations.SerializedName

/** The server's share texts: for the home page and for a personal card, each for WeChat/QQ and for moments/QQ zone. */
class ShareInfoResult {
    @SerializedName("data") @JvmField var mData: Data? = null

    class Data {
        @SerializedName("home") @JvmField var mHomeData: Texts? = null
        @SerializedName("personal") @JvmField var mPersonalData: Texts? = null
    }

    class Texts {
        @SerializedName("wx") @JvmField var mWxInfo: ShareInfoBean? = null
        @SerializedName("space") @JvmField var mSpaceInfo: ShareInfoBean? = null
    }
}
