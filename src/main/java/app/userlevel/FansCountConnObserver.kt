/*
 * Listens for "realtion.newfans" connection messages and passes the count from the first element
 * of the "ms" array to onNew, using 0 when the array or the count is missing.
 */
package app.userlevel

import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.conn.BaseConnectionObserver
import org.json.JSONObject

class FansCountConnObserver(
        private val onNew: (Int) -> Unit
) : BaseConnectionObserver(
        "s.m",
        "realtion.newfans"
) {
    companion object {}

    override fun onMsg(msg: JSONObject) {
        val array = msg.optJSONArray("ms")
        val count = array?.getJSONObject(0)?.optInt("count", 0) ?: 0
        Logger.i(makeLogMsg("fans count update count: $count"))
        onNew.invoke(count)
    }
}
