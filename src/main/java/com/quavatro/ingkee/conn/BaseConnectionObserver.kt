package com.quavatro.ingkee.conn

import app.conn.JsonEventHandler
import org.json.JSONObject

/** A handler of one event and type of the long connection, registered when it is made. */
abstract class BaseConnectionObserver(event: String, type: String) : JsonEventHandler(event, type) {

    override fun onEvent(json: JSONObject) = onMsg(json)

    abstract fun onMsg(msg: JSONObject)
}
