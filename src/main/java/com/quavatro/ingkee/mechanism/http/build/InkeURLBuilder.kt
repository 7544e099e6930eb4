package com.quavatro.ingkee.mechanism.http.build

import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.builder.DefaultURLBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Builds a request's URL and adds the common ("atom") parameters a subclass gives; [parseAfter]
 * runs once the URL is built.
 */
open class InkeURLBuilder : DefaultURLBuilder() {
    var url: String = ""
    var cacheKey: String = ""

    open fun getReqType(): Byte = 0

    open fun getAtomParamsMap(): Map<String, String> = emptyMap()

    open fun parseAfter() {}

    fun parseCacheKey() {
        cacheKey = url
    }

    override fun build(param: ParamEntity, annotation: RequestAnnotation?): String {
        url = super.build(param, annotation).toHttpUrl().newBuilder()
            .apply { getAtomParamsMap().forEach { (k, v) -> addQueryParameter(k, v) } }
            .build().toString()
        parseAfter()
        return url
    }
}
