package com.quavatro.ingkee.network.builder

import app.hosts.ApiUrlHelper
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity

/**
 * The URL of a request: the param's own URL when set, else the annotation's URL key looked up in
 * the host config, else its URL, a path starting with '/' going on the app host.
 */
open class DefaultURLBuilder {
    open fun build(param: ParamEntity, annotation: RequestAnnotation?): String {
        param.requestUrl?.takeIf { it.isNotEmpty() }?.let { return it }
        requireNotNull(annotation) { "${param.javaClass.name} has no RequestAnnotation" }
        if (annotation.urlKey.isNotEmpty()) {
            return requireNotNull(ApiUrlHelper.getInstance().getUrl(annotation.urlKey)) { "no url for ${annotation.urlKey}" }
        }
        val url = annotation.url
        return if (url.startsWith("/")) ApiUrlHelper.getInstance().defaultAppHost.trimEnd('/') + url else url
    }
}
