package com.quavatro.ingkee.network.http.param

/** A request whose body is [bytes] as they are, instead of its fields. */
open class ParamByteEntity : ParamEntity() {
    @Transient @JvmField var bytes: ByteArray? = null
}
