/*
 * Declares a ParamEntity subclass whose annotation ties it to the user-status path, with
 * InkeDefineUrlBuilder named as the builder.
 */
package com.galleza.lovemeet.login

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation

@RequestAnnotation(
    builder = InkeDefineUrlBuilder::class,
    url = "/api/user/status",
)
/**
 * id is 0 unless the caller passes a value.
 */
class ApiUserStatus(val id: Int = 0) : ParamEntity()
