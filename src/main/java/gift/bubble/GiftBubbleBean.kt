/*
 * A mutable data holder that pairs the receiver and sender uids with an IMGiftContent; it
 * implements StateMarker.
 */
package gift.bubble

import app.repository.entity.StateMarker
import com.galleza.lovemeet.bean.IMGiftContent

data class GiftBubbleBean(
  var receiveUid: Int = 0,
  var sendUid: Int = 0,
  var giftContent: IMGiftContent = IMGiftContent()
) : StateMarker
