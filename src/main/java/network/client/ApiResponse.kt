package network.client

import com.cynorex.network.BaseModel
import com.google.gson.Gson
import org.json.JSONObject

/**
 * The answer to one request. Retrofit services read it straight from the envelope; the RxJava
 * layer builds it with the class of the body and puts the body, parsed by [parseResult], in
 * [data], with code 0 once the body has arrived and parsed.
 */
open class ApiResponse<T>(@Transient val clazz: Class<T>? = null) : BaseModel<T>() {
    val resultEntity get() = data

    open fun getResult(): T? = data

    /** Reads the body into [data]; true when it parsed. */
    open fun parseResult(obj: String?, json: JSONObject?): Boolean {
        data = Gson().fromJson(obj, clazz)
        return data != null
    }
}
