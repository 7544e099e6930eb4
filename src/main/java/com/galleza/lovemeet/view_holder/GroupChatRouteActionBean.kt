package com.galleza.lovemeet.view_holder

import com.galleza.lovemeet.util.ActionParamBean

/** What a route link in a group chat message does once tapped. */
enum class GroupChatRouteType {
    ROUTE,
    WELCOME,
    RED_PACKAGE_DETAIL
}

/** A "router" highlight's parameters: its link, and what [GroupChatRouteAction][app.chat.message.GroupChatRouteAction] made of it. */
class GroupChatRouteActionBean(val links: String = "") : ActionParamBean {
    var type: GroupChatRouteType = GroupChatRouteType.ROUTE
    var msgId: Long = -1L
}
