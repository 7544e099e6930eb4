package app.chatgroup.api

import com.galleza.lovemeet.family.http.ApiChatGroupCheckBean
import com.galleza.lovemeet.family.http.SimpleFamily

/** The caller's family as lists show it; [SimpleFamily.EMPTY] when there is none. */
fun ApiChatGroupCheckBean.toFamily(): SimpleFamily = family ?: SimpleFamily.EMPTY
