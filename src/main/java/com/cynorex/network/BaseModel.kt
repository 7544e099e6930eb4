package com.cynorex.network

/**
 * The backend's answer with its payload: {"dm_error":0,"error_msg":"","data":...}. The code and
 * message go by several names among the callers.
 */
open class BaseModel<T> : com.quavatro.ingkee.common.plugin.model.BaseModel() {
    var data: T? = null

    val code get() = dm_error
    val message: String? get() = error_msg
    val errorMessage get() = message
    val errorCode get() = dm_error
    val errorMsg get() = message
    val msg get() = message
    val body get() = data
    val success get() = isSuccess
}
