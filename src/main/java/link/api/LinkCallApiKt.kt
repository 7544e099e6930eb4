/*
 * Issues call-flow HTTP requests and hands each reply back as LiveData. Every function logs,
 * builds a ParamEntity, starts the request through HttpRequestManager and returns a
 * MutableLiveData at once. Later, doOnNext stores the reply as its value, while errors go to a
 * DefaultSubscriber that carries a failure message. Placing and answering a call also report the
 * outcome to MatchManager and send tracking events.
 */
package link.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.link.track.send
import com.galleza.lovemeet.base.responser.RspDataResponser
import com.galleza.lovemeet.link.MatchManager
import com.galleza.lovemeet.link.model.ApiCallingCall
import com.galleza.lovemeet.link.model.ApiCallingCheckWaitStatus
import com.galleza.lovemeet.link.model.ApiCallingRespCall
import com.galleza.lovemeet.link.model.ApiCallingStopCall
import com.galleza.lovemeet.link.model.ApiVideoSpeedCalling
import com.galleza.lovemeet.link.model.ApiVoiceSpeedCalling
import com.galleza.lovemeet.link.model.BaseFailMsgBean
import com.galleza.lovemeet.link.model.CallingCheckWaitStatusBean
import com.galleza.lovemeet.link.track.LinkRequestTrack
import com.galleza.lovemeet.link.track.LinkResponseTrack
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.network.http.HttpRequestManager
import app.core.common.account.user.UserManager

/**
 * type picks the request and the track code: 0 gives ApiCallingCall with track 2, 2 gives
 * ApiVoiceSpeedCalling with 3, and 3 gives ApiVideoSpeedCalling with 4 and no call_type set. Any
 * other value gives ApiCallingCall and keeps track 5.
 */
fun apiCallingCall(targetId: Int, type: Int = 0): LiveData<RspDataResponser<BaseFailMsgBean>> {
  Logger.log(makeLogMsg("apiCallingCall targetId: $targetId, type=$type"))
  val apiResponse: ParamEntity
  var trackType = 5
  when (type) {
    0 -> {
      apiResponse = ApiCallingCall().apply {
        target_uid = targetId
        call_type = type
      }
      trackType = 2
    }
    2 -> {
      apiResponse = ApiVoiceSpeedCalling().apply {
        target_uid = targetId
        call_type = type
      }
      trackType = 3
    }
    3 -> {
      apiResponse = ApiVideoSpeedCalling().apply {
        target_uid = targetId
      }
      trackType = 4
    }
    else -> {
      apiResponse = ApiCallingCall().apply {
        target_uid = targetId
        call_type = type
      }
    }
  }

  val result = RspDataResponser(BaseFailMsgBean::class.java)
  return MutableLiveData<RspDataResponser<BaseFailMsgBean>>().apply {
    HttpRequestManager.request(apiResponse, result, null, 0)
        .doOnNext {
          // Success means data.success == 0; a null data counts as failure.
          MatchManager.noticeLinkResult(it.data?.success == 0)
          this.value = it
          // The track result is 1 only when the HTTP reply succeeded and data.success == 0,
          // otherwise 4; for example, isSuccess with success 1 sends 4.
          send(LinkRequestTrack(targetId,
              null,
              if (it.isSuccess && it.data?.success == 0) 1 else 4,
              trackType))
        }
        .subscribe(DefaultSubscriber("apiCallingCall targetId: $targetId fail"))
  }
}

fun apiCallingRespCall(
    respCode: Int,
    type: Int = 0
): LiveData<RspDataResponser<BaseFailMsgBean>> {
  Logger.log(makeLogMsg("apiCallingRespCall respCode: $respCode, type=$type"))
  val apiResponse = ApiCallingRespCall().apply {
    resp_uid = UserManager.ins().uid
    resp_code = respCode
    this.call_type = type
  }
  val result = RspDataResponser(BaseFailMsgBean::class.java)
  return MutableLiveData<RspDataResponser<BaseFailMsgBean>>().apply {
    HttpRequestManager.request(apiResponse, result, null, 0)
        .doOnNext {
          this.value = it
          // This is reported as success only when the local respCode is 0 and the server also
          // returns success 0.
          MatchManager.noticeLinkResult(respCode == 0 && it.data?.success == 0)
        }
        .subscribe(DefaultSubscriber("apiCallingRespCall respCode: $respCode fail"))

    // The track is sent as soon as the request is set up, before any reply, so it records the
    // chosen respCode rather than the outcome; type 0 tracks as 2 and every other type as 3.
    send(LinkResponseTrack(0,
        null,
        respCode,
        if (type == 0) 2 else 3))
  }
}

fun apiCallingStopCall(type: Int = 0): LiveData<RspDataResponser<Any>> {
  Logger.log(makeLogMsg("apiCallingStopCall"))
  val apiResponse = ApiCallingStopCall().apply {
    uid = UserManager.ins().uid
    call_type = type
  }
  val result = RspDataResponser(Any::class.java)
  return MutableLiveData<RspDataResponser<Any>>().apply {
    // Uses post rather than request, unlike the other calls here.
    HttpRequestManager.post(apiResponse, result, null, 0)
        .doOnNext {
          this.value = it
        }
        .subscribe(DefaultSubscriber("apiCallingStopCall fail"))
  }
}

fun apiCallingCheckWaitStatus(targetUid: Int): LiveData<RspDataResponser<CallingCheckWaitStatusBean>> {
  Logger.log(makeLogMsg("apiCallingCheckWaitStatus targetUid: $targetUid"))
  // targetUid appears only in the log and failure messages; the request object gets no fields.
  val apiResponse = ApiCallingCheckWaitStatus()
  val result = RspDataResponser(CallingCheckWaitStatusBean::class.java)
  return MutableLiveData<RspDataResponser<CallingCheckWaitStatusBean>>().apply {
    HttpRequestManager.request(apiResponse, result, null, 0)
        .doOnNext {
          this.value = it
        }
        .subscribe(DefaultSubscriber("apiCallingCheckWaitStatus targetUid: $targetUid fail"))
  }
}
