/*
 * Carries a post id, serialized as post_id, plus the event and source names used to report it.
 */
package com.galleza.lovemeet.networkretrofit

import com.google.gson.annotations.SerializedName

data class PostTeaseClickData(@SerializedName("post_id") val id: String) : BaseData() {
    companion object {
        const val ev = "ev_chat"
        const val src = "post_recommend"
    }
}
