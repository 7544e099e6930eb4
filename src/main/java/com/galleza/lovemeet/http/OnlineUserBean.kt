/*
 * Gson-mapped entry pairing a user with an is_greet flag.
 */
package com.galleza.lovemeet.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/**
 * description: 在线用户列表
 *
 */
data class OnlineUserBean(
  @SerializedName("user")
  val user: UserModel,
  @SerializedName("is_greet")
  val isGreet: Int
) : ProguardKeep {
  /**
   * True only when is_greet is exactly 1; 0 or any other number gives false.
   */
  fun isGreet() = isGreet == 1
}
