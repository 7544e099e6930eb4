/*
 * Converts online-status data into a stored entity, with fixed fallback text for a blank message.
 */
package app.user.strategy

import com.galleza.lovemeet.repository.entity.UserOnlineEntity
import com.galleza.lovemeet.repository.user.strategy.OnlineStatus

fun OnlineStatus.toEntity(): UserOnlineEntity {
  return UserOnlineEntity().apply {
    this.online = this@toEntity.online
    this.message = msg.takeIf { it.isNotBlank() } ?: "30分钟前"
  }
}
