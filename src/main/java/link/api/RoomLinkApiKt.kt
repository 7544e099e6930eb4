/*
 * Sends one keep-alive request for a live string and slot, and publishes the reply through
 * LiveData.
 */
package link.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.base.responser.RspDataResponser
import com.galleza.lovemeet.link.model.HeartBeatBean
import com.galleza.lovemeet.link.model.HeartBeatRequest
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.network.http.HttpRequestManager

fun apiRoomLinkKeepAliveHttp(liveId: String, slot: Int): LiveData<RspDataResponser<HeartBeatBean>> {
  Logger.log(makeLogMsg("apiRoomLinkKeepAliveHttp liveId: $liveId, slot: $slot"))
  val apiResponse = HeartBeatRequest().apply {
    this.liveid = liveId
    this.slot = slot
  }
  val result = RspDataResponser(HeartBeatBean::class.java)
  // The LiveData is returned empty. Its value is set only when a reply arrives, and on an error
  // only DefaultSubscriber sees it, with liveId and slot in its message, so the value stays unset.
  return MutableLiveData<RspDataResponser<HeartBeatBean>>().apply {
    HttpRequestManager.request(apiResponse, result, null, 0)
        .doOnNext {
          this.value = it
        }
        .subscribe(DefaultSubscriber("apiRoomLinkKeepAliveHttp liveId: $liveId, slot: $slot fail"))
  }
}
