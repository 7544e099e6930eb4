package com.galleza.lovemeet

import android.content.Context
import com.quavatro.ingkee.base.scheme.AppSchemeConfig

/** Opens a user's page or the chat with a user, as the post screen's buttons do. */
object Jump {

    /** The page was opened from a post. */
    const val REF_DYNAMIC = "dynamic"

    fun toPerson(context: Context, uid: Int, ref: String) {
        Follow.MemberHome.setFrom(ref)
        UserInfoActivity.Builder(context, uid).start()
    }

    /** The chat with [chatUids] through the router's "message" route; [name] and [avatar] show until the chat has the profile. */
    fun toDirectMessage(context: Context, chatUids: String, name: String, avatar: String) {
        RouterComponent.route(context, AppSchemeConfig.scheme + "://app?pname=message&peer_id=" + chatUids)
    }
}

/** Where a user's page was last opened from. */
object Follow {
    object MemberHome {
        const val DYNAMIC = Jump.REF_DYNAMIC

        var source = ""
            private set

        fun setFrom(from: String) {
            source = from
        }
    }
}
