/*
 * Turns "redpack.manual" connection messages into SystemRewardBean values: the first "ms" element
 * is re-serialized to a string, logged, parsed with Gson and handed to onNew.
 */
package app.userlevel

import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.util.getGson
import com.quavatro.ingkee.conn.BaseConnectionObserver
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.base.env.EnvUtils
import org.json.JSONObject

class SystemRewardConnObserver(
        private val onNew: (SystemRewardBean) -> Unit
) : BaseConnectionObserver(
        "s.m",
        "redpack.manual"
) {
    companion object {}

    override fun onMsg(msg: JSONObject) {
        // Nothing is delivered when the message has no "ms" array.
        msg.optJSONArray("ms")?.getJSONObject(0)?.toString()?.let { rewardStr ->
            Logger.i(makeLogMsg("get system reward ms: $rewardStr"))
            // A parse failure is logged only in debug builds, and onNew still fires with an
            // all-empty SystemRewardBean.
            val reward = try {
                getGson().fromJson(rewardStr, SystemRewardBean::class.java)
            } catch (e: Exception) {
                if (EnvUtils.isDebug) {
                    Logger.e(e.toString())
                }
                null
            }
            onNew.invoke(reward ?: SystemRewardBean())
        }
    }
}
