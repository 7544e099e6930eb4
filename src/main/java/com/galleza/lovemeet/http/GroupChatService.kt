package com.galleza.lovemeet.http

import app.api.v1.ChatGroupService

/** The group chat calls, under the name the group chat screens import. */
typealias GroupChatService = ChatGroupService
