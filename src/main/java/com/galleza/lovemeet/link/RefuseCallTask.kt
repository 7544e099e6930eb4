/*
 * Sends a refusal response. Reordering CallingRespCode changes the ordinal that is sent.
 */
package com.galleza.lovemeet.link

import com.galleza.lovemeet.link.model.CallingRespCode
import link.api.apiCallingRespCall

object RefuseCallTask : Runnable {
    override fun run() {
        apiCallingRespCall(CallingRespCode.REFUSE.ordinal, 1)
    }
}
