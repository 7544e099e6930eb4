/*
 * Logs each connection message registered under "s.m" and "new.follow.post", then runs the
 * callback supplied at construction.
 */
package app.connection.timeline

import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.conn.BaseConnectionObserver
import org.json.JSONObject

class TimelineFollowPostConnObserver(private val onNew: () -> Unit) : BaseConnectionObserver("s.m", "new.follow.post") {
    /**
     * The message content is never read.
     */
    override fun onMsg(msg: JSONObject) {
        Logger.log(makeLogMsg("timeline follow post update"))
        onNew.invoke()
    }

    companion object
}
