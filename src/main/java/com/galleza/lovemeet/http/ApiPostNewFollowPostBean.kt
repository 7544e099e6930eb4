/*
 * Gson-mapped flag telling whether followed users have new posts.
 */
package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostNewFollowPostBean(
  @SerializedName("has")
  val has: Int
) : ProguardKeep {
  /**
   * Only the value 1 counts as unread; anything else reads false.
   */
  fun hasUnread() = has == 1
}
