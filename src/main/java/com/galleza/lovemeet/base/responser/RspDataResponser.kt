package com.galleza.lovemeet.base.responser

import com.google.gson.Gson
import com.google.gson.JsonParser
import network.client.ApiResponse
import org.json.JSONObject

/**
 * An answer whose envelope is kept: [data] is the envelope's "data" read as [clazz], and the
 * envelope's own code and message stay readable after the body has parsed.
 */
class RspDataResponser<T>(clazz: Class<T>) : ApiResponse<T>(clazz) {
    private var envelopeCode = 0

    fun data(): T? = data

    fun code(): Int = if (dm_error != 0) dm_error else envelopeCode

    override fun isSuccess(): Boolean = code() == 0

    override fun parseResult(obj: String?, json: JSONObject?): Boolean {
        val body = JsonParser.parseString(obj ?: return false).asJsonObject
        envelopeCode = body.get("dm_error")?.asInt ?: 0
        body.get("error_msg")?.takeIf { it.isJsonPrimitive }?.let { error_msg = it.asString }
        data = body.get("data")?.takeIf { !it.isJsonNull }?.let { Gson().fromJson(it, clazz) }
        return true
    }
}
