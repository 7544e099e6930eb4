package com.quavatro.ingkee.network.http.param

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The parameters of one request of the RxJava layer: its fields are sent, its RequestAnnotation
 * names the URL. [requestUrl], when set, is the URL itself and is not sent.
 */
open class ParamEntity : ProguardKeep {
    @Transient @JvmField var requestUrl: String? = null
}
