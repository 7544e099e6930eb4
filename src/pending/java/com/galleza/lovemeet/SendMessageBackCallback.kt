/*
 * Function1 implemented by delegating to a lambda that captures the activity and handles a
 * message-send response. Error code 5003 opens MaleLimitDialogActivity and stops. Error code 5005
 * launches SendMessageBackCoroutine on the lifecycle scope and carries on. After that, the red
 * packet view's play time and animation are set from the response.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.http.ApiV2MessageSendBean
import com.galleza.lovemeet.view.MessageRedPacketView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

internal class SendMessageBackCallback(private val activity: IMMessageListActivity) : Function1<ApiV2MessageSendBean?, Unit> by (callback@{ sbl ->
    if (sbl?.errorCode == 5003) {
        MaleLimitDialogActivity.LaunchBuilder(activity, sbl.errorMsg).launch()
        return@callback
    } else if (sbl?.errorCode == 5005) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            SendMessageBackCoroutine(activity).invoke()
        }
    }
    /**
     * A null pGiftPlay counts as not playing, and a null response skips both animations.
     */
    if (activity.pGiftPlay?.isPlaying() != true && sbl != null) {
        if (sbl.showRpAnimate > 0) {
            activity.findViewById<MessageRedPacketView>(R.id.messageListRedPacketView).setPlayTime(sbl.showRpAnimate)
        }
        val pa = sbl.showTeaseGiftAnimate ?: ""
        if (!pa.isBlank()) {
            activity.findViewById<MessageRedPacketView>(R.id.messageListRedPacketView).setPlayAnimate(pa)
        }
    }
})
