package com.quavatro.ingkee.mechanism.http.build

import com.quavatro.ingkee.network.builder.DefaultURLBuilder

/** Builds a request's URL from the path its annotation gives, on the app host. */
open class InkeDefineUrlBuilder : DefaultURLBuilder()
