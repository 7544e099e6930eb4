/*
 * Logs each connection message registered under "s.m" and "post.newmsg", then runs the callback
 * supplied at construction.
 */
package app.connection.timeline

import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.conn.BaseConnectionObserver
import org.json.JSONObject

class TimelinePostConnObserver(private val onNew: () -> Unit) : BaseConnectionObserver("s.m", "post.newmsg") {
    /**
     * The message content is never read.
     */
    override fun onMsg(msg: JSONObject) {
        Logger.log(makeLogMsg("timeline post update"))
        onNew.invoke()
    }

    companion object
}
