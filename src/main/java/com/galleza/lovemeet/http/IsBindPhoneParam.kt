package com.galleza.lovemeet.http

import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder

/** Asks whether the user [uid] has bound a phone, and which. */
@RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/user/account/is_bind_phone")
class IsBindPhoneParam : ParamEntity() {
    var uid: Int = 0
}
