/*
 * Counts a send as successful when errorCode is 0 or 5005; any other code fails.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.http.ApiV2MessageSendBean

object SendMessageResultChecker : Function1<ApiV2MessageSendBean, Boolean> {
    override fun invoke(it: ApiV2MessageSendBean): Boolean {
        return it.errorCode == 0 || it.errorCode == 5005
    }
}
