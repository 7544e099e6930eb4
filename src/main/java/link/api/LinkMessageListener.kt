/*
 * A callback contract that reports a live string and receives commands with a JSONObject payload.
 */
package link.api

import org.json.JSONObject

interface LinkMessageListener {

    fun getLive(): String

    fun onMessageArrival(cmd: String, live: String, uid: String, obj: JSONObject)
}
