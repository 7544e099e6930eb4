/*
 * Turns "user.charmchange" connection messages into UserLevelChangeBean values by re-serializing
 * the first "ms" element, logging it and parsing it with Gson before calling onNew.
 */
package app.userlevel

import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.util.getGson
import com.quavatro.ingkee.conn.BaseConnectionObserver
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.base.env.EnvUtils
import org.json.JSONObject

class UserCharmLevelConnObserver(
        private val onNew: (UserLevelChangeBean) -> Unit
) : BaseConnectionObserver(
        "s.m",
        "user.charmchange"
) {
    companion object {}

    override fun onMsg(msg: JSONObject) {
        // With no "ms" array the message is dropped and onNew is not called.
        msg.optJSONArray("ms")?.getJSONObject(0)?.toString()?.let { levelChangeStr ->
            Logger.i(makeLogMsg("get user charm level change ms: $levelChangeStr"))
            // A Gson failure is logged only when EnvUtils.isDebug is set. onNew then receives a
            // default UserLevelChangeBean() instead, so listeners never see null.
            val charmLevelChange = try {
                getGson().fromJson(levelChangeStr, UserLevelChangeBean::class.java)
            } catch (e: Exception) {
                if (EnvUtils.isDebug) {
                    Logger.e(e.toString())
                }
                null
            }
            onNew.invoke(charmLevelChange ?: UserLevelChangeBean())
        }
    }
}
