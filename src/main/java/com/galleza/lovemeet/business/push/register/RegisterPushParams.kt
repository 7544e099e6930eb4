package com.galleza.lovemeet.business.push.register

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation

/** Registers the device for push: what [UnRegisterPushParams] sends, with the tokens in [meta]. */
@RequestAnnotation(builder = InkeDefineUrlBuilder::class, url = "/api/push/register")
class RegisterPushParams : UnRegisterPushParams() {
    val meta = ArrayList<Meta>()
}
