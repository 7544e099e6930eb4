/*
 * Gson-mapped wrapper carrying one group chat message under the JSON key "msg".
 */
package com.galleza.lovemeet.http

import com.galleza.lovemeet.bean.GroupChatBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupSendBean(
  @SerializedName("msg")
  val msg: GroupChatBean
) : ProguardKeep
