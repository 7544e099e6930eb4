/*
 * Forwards ResultReceiver results to a Kotlin callback, run through a Handler on the thread that
 * built it, with a null bundle replaced by Bundle.EMPTY.
 */
package com.quavatro.ingkee.common.widget.webkit

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

class SoulmatchResultReceiver(
    val result: (resultCode: Int, resultData: Bundle) -> Unit
) : ResultReceiver(Handler()) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        val data = resultData ?: Bundle.EMPTY
        result(resultCode, data)
    }
}
