package com.galleza.lovemeet.discover

import android.content.Context
import com.quavatro.ingkee.base.scheme.AppSchemeConfig
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.model.UserRecommendBean

/** The chat with a user of the discover lists, opened by the app's "message" link. */
object ChatPage {
    fun open(context: Context, user: UserRecommendBean) {
        RouterComponent.route(context, AppSchemeConfig.scheme + "://app?pname=message&peer_id=${user.id}")
    }
}
