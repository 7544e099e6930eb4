package network.client

import com.cynorex.network.BaseModel

/**
 * The answer to one request. Retrofit services read it straight from the envelope; the RxJava
 * layer builds it with the class of the body and puts the parsed body in [data], with code 0 once
 * the body has arrived and parsed.
 */
open class ApiResponse<T>(@Transient val clazz: Class<T>? = null) : BaseModel<T>() {
    val resultEntity get() = data
}
