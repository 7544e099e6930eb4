/*
 * Listens on the connection for user.localtycoonchange messages. It parses the first entry of the
 * message's ms array into a UserLevelChangeBean and passes it to onNew.
 */
package app.userlevel

import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.util.getGson
import com.quavatro.ingkee.base.env.EnvUtils
import com.quavatro.ingkee.conn.BaseConnectionObserver
import com.quavatro.ingkee.logger.Logger
import org.json.JSONObject

class UserRichLevelConnObserver(val onNew: (e: UserLevelChangeBean) -> Unit) : BaseConnectionObserver("", "user.localtycoonchange") {
    override fun onMsg(msg: JSONObject) {
        val data = msg.optJSONArray("ms")
        // Only the first array entry is handled, and a message with no ms array produces no
        // callback.
        data?.getJSONObject(0)?.let { data ->
            val jsonStr = data.toString()
            Logger.info(makeLogMsg("get user rich level change ms: $jsonStr"))
            
            // Falls back to a default bean when the payload cannot be parsed
            val event = try {
                val gson = getGson()
                gson.fromJson(jsonStr, UserLevelChangeBean::class.java)
            } catch (e: Exception) {
                // The parse error is logged only in debug builds.
                if (EnvUtils.debug) Logger.error("$e")
                null
            }
            // After a parse failure, listeners receive userId 0, level 1 and empty strings.
            onNew(event ?: UserLevelChangeBean())
            
        }
    }

    companion object
}
