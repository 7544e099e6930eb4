/*
 * Declares a ParamEntity subclass whose annotation ties it to the appeal-check path, with
 * InkeDefineUrlBuilder named as the builder.
 */
package com.galleza.lovemeet.login

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation

@RequestAnnotation(
    builder = InkeDefineUrlBuilder::class,
    url = "/api/common/appeal_check")
/**
 * check_uid is 0 unless the caller passes a value.
 */
class ApiCommonAppealCheck(val check_uid: Int = 0) : ParamEntity()
