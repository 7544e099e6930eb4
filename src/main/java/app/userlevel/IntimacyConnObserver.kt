/*
 * Handles "user.intimacychange" connection messages by reading tid, content and count from the
 * first "ms" element and passing all three to onNew.
 */
package app.userlevel

import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.conn.BaseConnectionObserver
import org.json.JSONObject

class IntimacyConnObserver(
        private val onNew: (tid: Int, content: String, count: Int) -> Unit
) : BaseConnectionObserver(
        "s.m",
        "user.intimacychange"
) {
    companion object {}

    override fun onMsg(msg: JSONObject) {
        val array = msg.optJSONArray("ms")
        // The defaults differ by case: without an "ms" array tid is -1, but an element lacking tid
        // gives 0. Content falls back to empty and count to -1 in both cases.
        val tid = array?.getJSONObject(0)?.optInt("tid", 0) ?: -1
        val content = array?.getJSONObject(0)?.optString("content", "") ?: ""
        val count = array?.getJSONObject(0)?.optInt("count", -1) ?: -1
        Logger.i(makeLogMsg("intimacy update content: $content, count: $count"))
        onNew.invoke(tid, content, count)
    }
}
