package com.galleza.lovemeet.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** Inviting user [uid] into the caller's family. */
class ApiChatGroupInviteParams(@SerializedName("uid") val uid: Int) : ProguardKeep

/** What a family's share shows: its title, text, picture and page. */
class ApiChatGroupShareInfo(
    val title: String = "",
    val content: String = "",
    val icon: String = "",
    val url: String = ""
) : ProguardKeep
